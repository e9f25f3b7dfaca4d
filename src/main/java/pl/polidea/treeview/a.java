package pl.polidea.treeview;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Base of a tree adapter: lists the shown nodes of a tree state manager. Each row is the
 * subclass's view after an indent and the expand/collapse icon of its node.
 */
public abstract class a extends BaseAdapter
{
	private final Activity activity;
	private final p manager;
	private final int levels;
	private Drawable collapsedDrawable;
	private Drawable expandedDrawable;
	private int indentWidth;

	public a(Activity activity, p manager, int levels)
	{
		this.activity = activity;
		this.manager = manager;
		this.levels = levels;
		indentWidth = (int) (20 * activity.getResources().getDisplayMetrics().density);
	}

	/** Sets the icon of a collapsed node. */
	public void a(Drawable drawable)
	{
		collapsedDrawable = drawable;
		a();
		e();
	}

	/** Sets the icon of an expanded node. */
	public void b(Drawable drawable)
	{
		expandedDrawable = drawable;
		a();
		e();
	}

	/** Widens the indent to fit the icons. */
	protected void a()
	{
		indentWidth = Math.max(indentWidth, iconWidth());
	}

	private int iconWidth()
	{
		int collapsed = (collapsedDrawable == null) ? 0 : collapsedDrawable.getIntrinsicWidth();
		return Math.max(collapsed, (expandedDrawable == null) ? 0 : expandedDrawable.getIntrinsicWidth());
	}

	/** @return the indent of one level */
	protected int f()
	{
		return indentWidth;
	}

	/** @return where the node's view starts, its icon just left of it */
	protected int a(o info)
	{
		return f() * (info.d() + 1);
	}

	protected Activity b()
	{
		return activity;
	}

	protected p c()
	{
		return manager;
	}

	/** Shows the tree's current state. */
	public void e()
	{
		notifyDataSetChanged();
	}

	/** @return a new view for the node */
	public abstract View b(o info);

	/** Binds view to the node. */
	public abstract View a(View view, o info);

	/** A click on a row: a node with children expands or collapses. */
	public void a(View view, Object id)
	{
		o info = manager.a(id);
		if (!info.b())
			return;
		if (info.isExpanded())
			manager.e(id);
		else
			manager.expand(id);
		e();
	}

	@Override
	public int getCount()
	{
		return manager.getVisibleList().size();
	}

	@Override
	public Object getItem(int position)
	{
		return manager.getVisibleList().get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public int getViewTypeCount()
	{
		return Math.max(levels, 1);
	}

	@Override
	public int getItemViewType(int position)
	{
		return manager.a(getItem(position)).d();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		o info = manager.a(getItem(position));
		LinearLayout row = (LinearLayout) convertView;
		ImageView icon;
		if (row == null)
		{
			row = new LinearLayout(activity);
			icon = new ImageView(activity);
			icon.setScaleType(ImageView.ScaleType.CENTER);
			row.addView(icon);
			row.addView(b(info));
		}
		else
		{
			icon = (ImageView) row.getChildAt(0);
			a(row.getChildAt(1), info);
		}
		row.setPadding(Math.max(a(info) - iconWidth(), 0), 0, 0, 0);
		icon.setLayoutParams(new LinearLayout.LayoutParams(iconWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
		icon.setImageDrawable(info.b() ? (info.isExpanded() ? expandedDrawable : collapsedDrawable) : null);
		row.setTag(info.a());
		return row;
	}
}
