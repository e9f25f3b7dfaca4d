package com.android.legacy.ui;

import android.graphics.Rect;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * A view of the legacy viewer's surface: it has bounds in its parent, draws itself with render
 * and then its components, and passes touch events on to them.
 */
public class GLView {
	protected final Rect bounds = new Rect();
	private final ArrayList<GLView> components = new ArrayList<GLView>();
	protected TileState root;

	public void addComponent(GLView component) {
		components.add(component);
		if (root != null) component.attachToRoot(root);
	}

	void attachToRoot(TileState root) {
		this.root = root;
		for (GLView component : components) component.attachToRoot(root);
	}

	public int getWidth() {
		return bounds.width();
	}

	public int getHeight() {
		return bounds.height();
	}

	/**
	 * Places this view in its parent, then lets onLayout place the components.
	 */
	public void layout(int left, int top, int right, int bottom) {
		boolean changed = !bounds.equals(new Rect(left, top, right, bottom));
		bounds.set(left, top, right, bottom);
		onLayout(changed, left, top, right, bottom);
	}

	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
	}

	public void invalidate() {
		if (root != null) root.requestRender();
	}

	/**
	 * Draws this view's own content, in its own coordinates.
	 */
	protected void render(TileConsumer consumer) {
	}

	void draw(TileConsumer consumer) {
		render(consumer);
		for (GLView component : components) {
			consumer.canvas.save();
			consumer.canvas.translate(component.bounds.left, component.bounds.top);
			component.draw(consumer);
			consumer.canvas.restore();
		}
	}

	protected boolean onTouch(MotionEvent event) {
		return false;
	}

	/**
	 * The last component gets the event first, in its own coordinates.
	 */
	boolean dispatchTouch(MotionEvent event) {
		for (int i = components.size() - 1; i >= 0; i--) {
			GLView component = components.get(i);
			event.offsetLocation(-component.bounds.left, -component.bounds.top);
			boolean handled = component.dispatchTouch(event);
			event.offsetLocation(component.bounds.left, component.bounds.top);
			if (handled) return true;
		}
		return onTouch(event);
	}
}
