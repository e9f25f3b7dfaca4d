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
 * id. The expand/collapse icons are set after the adapter and go to it.
 */
public class TreeViewList extends ListView implements AdapterView.OnItemClickListener
{
	private AbstractTreeViewAdapter treeAdapter;

	public TreeViewList(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOnItemClickListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter)
	{
		treeAdapter = (AbstractTreeViewAdapter) adapter;
		super.setAdapter(adapter);
	}

	public void setCollapsedDrawable(Drawable drawable)
	{
		treeAdapter.setCollapsedDrawable(drawable);
	}

	public void setExpandedDrawable(Drawable drawable)
	{
		treeAdapter.setExpandedDrawable(drawable);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		treeAdapter.handleItemClick(view, view.getTag());
	}
}
