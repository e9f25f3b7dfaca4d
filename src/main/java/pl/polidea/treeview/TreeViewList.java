package pl.polidea.treeview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView showing a tree adapter: a click on a row goes to the adapter with the row's node
 * id, and the expand/collapse icons set here go to the adapter.
 */
public class TreeViewList extends ListView implements AdapterView.OnItemClickListener
{
	private a treeAdapter;
	private Drawable collapsedDrawable;
	private Drawable expandedDrawable;

	public TreeViewList(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOnItemClickListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter)
	{
		treeAdapter = (a) adapter;
		super.setAdapter(adapter);
		if (collapsedDrawable != null)
			treeAdapter.a(collapsedDrawable);
		if (expandedDrawable != null)
			treeAdapter.b(expandedDrawable);
	}

	public void setCollapsedDrawable(Drawable drawable)
	{
		collapsedDrawable = drawable;
		if (treeAdapter != null)
			treeAdapter.a(drawable);
	}

	public void setExpandedDrawable(Drawable drawable)
	{
		expandedDrawable = drawable;
		if (treeAdapter != null)
			treeAdapter.b(drawable);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		treeAdapter.a(view, view.getTag());
	}
}
