/*
 * Keeps each node in a map keyed by id and links it into a tree under a hidden root with a null id
 * and level -1, which gives top-level nodes level 0. The visible list is rebuilt on every call by
 * a depth-first walk that enters only expanded nodes, in insertion order.
 */
package pl.polidea.treeview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The tree state held in memory.
 */
public class InMemoryTreeStateManager implements TreeStateManager
{
	private static class Node
	{
		final Object id;
		final Node parent;
		final int level;
		final List<Node> children = new ArrayList<Node>();
		boolean expanded = true;

		Node(Object id, Node parent)
		{
			this.id = id;
			this.parent = parent;
			this.level = (parent == null) ? -1 : parent.level + 1;
		}
	}

	private final Node root = new Node(null, null);
	private final Map<Object, Node> nodes = new HashMap<Object, Node>();

	private Node node(Object id)
	{
		return (id == null) ? root : nodes.get(id);
	}

	@Override
	public TreeNodeInfo getNodeInfo(Object id)
	{
		Node node = node(id);
		return new TreeNodeInfo(id, node.level, !node.children.isEmpty(), node.expanded);
	}

	@Override
	public void collapseChildren(Object id)
	{
		Node node = node(id);
		// The root stays expanded so top-level nodes always show. The recursion means reopening a
		// node shows its children collapsed.
		if (node != root)
			node.expanded = false;
		for (Node child : node.children)
			collapseChildren(child.id);
	}

	@Override
	public void expand(Object id)
	{
		node(id).expanded = true;
	}

	@Override
	public void addNode(Object parent, Object id)
	{
		Node parentNode = node(parent);
		Node node = new Node(id, parentNode);
		parentNode.children.add(node);
		// A repeated id replaces the map entry, while the earlier node stays in its parent's
		// children.
		nodes.put(id, node);
	}

	@Override
	public Object getParent(Object id)
	{
		return node(id).parent.id;
	}

	@Override
	public List<Object> getVisibleList()
	{
		List<Object> visible = new ArrayList<Object>();
		addVisible(root, visible);
		return visible;
	}

	private void addVisible(Node node, List<Object> visible)
	{
		// For example, an expanded A whose child B is collapsed and has child C yields [A, B]; C
		// is skipped.
		for (Node child : node.children)
		{
			visible.add(child.id);
			if (child.expanded)
				addVisible(child, visible);
		}
	}
}
