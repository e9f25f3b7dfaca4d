package pl.polidea.treeview;

/**
 * What the tree knows of one node: its id, its depth and whether it has children and shows them.
 */
public class TreeNodeInfo
{
	private final Object id;
	private final int level;
	private final boolean withChildren;
	private final boolean expanded;

	TreeNodeInfo(Object id, int level, boolean withChildren, boolean expanded)
	{
		this.id = id;
		this.level = level;
		this.withChildren = withChildren;
		this.expanded = expanded;
	}

	/** @return the node's id */
	public Object getId()
	{
		return id;
	}

	/** @return true when the node has children, so a click expands or collapses it */
	public boolean isWithChildren()
	{
		return withChildren;
	}

	/** @return the depth, 0 for a top-level node */
	public int getLevel()
	{
		return level;
	}

	public boolean isExpanded()
	{
		return expanded;
	}
}
