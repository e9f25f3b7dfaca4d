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
public abstract class AbstractTreeViewAdapter extends BaseAdapter
{
	private final Activity activity;
	private final TreeStateManager manager;
	private final int levels;
	private Drawable collapsedDrawable;
	private Drawable expandedDrawable;
	private int indentWidth;

	public AbstractTreeViewAdapter(Activity activity, TreeStateManager manager, int levels)
	{
		this.activity = activity;
		this.manager = manager;
		this.levels = levels;
		indentWidth = (int) (20 * activity.getResources().getDisplayMetrics().density);
	}

	/** Sets the icon of a collapsed node. */
	public void setCollapsedDrawable(Drawable drawable)
	{
		collapsedDrawable = drawable;
		calculateIndentWidth();
		refresh();
	}

	/** Sets the icon of an expanded node. */
	public void setExpandedDrawable(Drawable drawable)
	{
		expandedDrawable = drawable;
		calculateIndentWidth();
		refresh();
	}

	/** Widens the indent to fit the icons. */
	protected void calculateIndentWidth()
	{
		indentWidth = Math.max(indentWidth, iconWidth());
	}

	private int iconWidth()
	{
		int collapsed = (collapsedDrawable == null) ? 0 : collapsedDrawable.getIntrinsicWidth();
		return Math.max(collapsed, (expandedDrawable == null) ? 0 : expandedDrawable.getIntrinsicWidth());
	}

	/** @return the indent of one level */
	protected int getIndentWidth()
	{
		return indentWidth;
	}

	/** @return where the node's view starts, its icon just left of it */
	protected int calculateIndentation(TreeNodeInfo info)
	{
		return getIndentWidth() * (info.getLevel() + 1);
	}

	protected Activity getActivity()
	{
		return activity;
	}

	protected TreeStateManager getManager()
	{
		return manager;
	}

	/** Shows the tree's current state. */
	public void refresh()
	{
		notifyDataSetChanged();
	}

	/** @return a new view for the node */
	public abstract View getNewChildView(TreeNodeInfo info);

	/** Binds view to the node. */
	public abstract View updateView(View view, TreeNodeInfo info);

	/** A click on a row: a node with children expands or collapses. */
	public void handleItemClick(View view, Object id)
	{
		TreeNodeInfo info = manager.getNodeInfo(id);
		if (!info.isWithChildren())
			return;
		if (info.isExpanded())
			manager.collapseChildren(id);
		else
			manager.expand(id);
		refresh();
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
		return manager.getNodeInfo(getItem(position)).getLevel();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		TreeNodeInfo info = manager.getNodeInfo(getItem(position));
		LinearLayout row = (LinearLayout) convertView;
		ImageView icon;
		if (row == null)
		{
			row = new LinearLayout(activity);
			icon = new ImageView(activity);
			icon.setScaleType(ImageView.ScaleType.CENTER);
			row.addView(icon);
			row.addView(getNewChildView(info));
		}
		else
		{
			icon = (ImageView) row.getChildAt(0);
			updateView(row.getChildAt(1), info);
		}
		row.setPadding(Math.max(calculateIndentation(info) - iconWidth(), 0), 0, 0, 0);
		icon.setLayoutParams(new LinearLayout.LayoutParams(iconWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
		icon.setImageDrawable(info.isWithChildren() ? (info.isExpanded() ? expandedDrawable : collapsedDrawable) : null);
		row.setTag(info.getId());
		return row;
	}
}
