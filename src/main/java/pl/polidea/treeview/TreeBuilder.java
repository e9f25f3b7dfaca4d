package pl.polidea.treeview;

/**
 * Builds a tree line by line: each node comes with its level and hangs under the last node
 * added one level above it.
 */
public class TreeBuilder
{
	private final TreeStateManager manager;
	private Object last;
	private int lastLevel = -1;

	public TreeBuilder(TreeStateManager manager)
	{
		this.manager = manager;
	}

	/**
	 * Adds id at level. A level more than one below the last node's still hangs under that node.
	 */
	public void sequentiallyAddNextNode(Object id, int level)
	{
		Object parent = last;
		int parentLevel = lastLevel;
		while (parent != null && parentLevel >= level)
		{
			parent = manager.getParent(parent);
			parentLevel--;
		}
		manager.addNode(parent, id);
		last = id;
		lastLevel = parentLevel + 1;
	}
}
