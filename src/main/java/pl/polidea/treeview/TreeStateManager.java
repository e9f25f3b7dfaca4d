package pl.polidea.treeview;

import java.util.List;

/**
 * Holds a tree of node ids and which of its nodes are expanded. A null id stands for the root,
 * whose children are always shown.
 */
public interface TreeStateManager
{
	/** @return the node info of id */
	TreeNodeInfo getNodeInfo(Object id);

	/** Collapses the node and all below it; null collapses the whole tree. */
	void collapseChildren(Object id);

	void expand(Object id);

	/** Adds id as the last child of parent (null for a top-level node), expanded. */
	void addNode(Object parent, Object id);

	Object getParent(Object id);

	/** @return the ids of the shown nodes, in display order */
	List<Object> getVisibleList();
}
