/*
 * Keeps a list of TileUpdateListeners and, while any are pending, registers itself as an idle
 * handler on the calling thread's message queue. Each idle pass runs one updateTiles step of every
 * listener under the render lock, drops the finished ones and posts a redraw. Loading therefore
 * proceeds in small pieces between other messages. Pausing stops the idle passes without losing
 * the listeners, and onResume queues them again. Layout, drawing and setContentPane all hold the
 * same lock.
 */
package com.android.legacy.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.MessageQueue;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The legacy viewer's surface: a View that draws its content pane on the Canvas of each frame.
 * Tile loading waits for the UI thread to be idle. Work that changes what is drawn runs between
 * lockRenderThread() and unlockRenderThread().
 */
public class GLRootView extends View implements TileState, MessageQueue.IdleHandler {
	private static final String TAG = GLRootView.class.getSimpleName();

	/**
	 * Reentrant, so a thread that already holds it can take it again without blocking itself.
	 */
	private final ReentrantLock renderLock = new ReentrantLock();
	private final TileConsumer consumer = new TileConsumer();
	private final ArrayList<TileUpdateListener> updateListeners = new ArrayList<TileUpdateListener>();
	private GLView contentPane;
	/**
	 * Tracks whether this handler is on the queue's idle list, so that it is not added twice.
	 */
	private boolean idleQueued;
	private boolean paused;

	public GLRootView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setContentPane(GLView pane) {
		lockRenderThread();
		try {
			contentPane = pane;
			pane.attachToRoot(this);
			// An unmeasured view has width 0; onLayout then lays out the pane once the view has a
			// size.
			if (getWidth() > 0) pane.layout(0, 0, getWidth(), getHeight());
		} finally {
			unlockRenderThread();
		}
		requestRender();
	}

	public void onResume() {
		paused = false;
		// queueIdle removed the handler while paused, so pending listeners need it registered
		// again.
		if (!updateListeners.isEmpty()) queueIdle(true);
		requestRender();
	}

	public void onPause() {
		paused = true;
	}

	public void lockRenderThread() {
		renderLock.lock();
	}

	public void unlockRenderThread() {
		renderLock.unlock();
	}

	@Override
	public void requestRender() {
		// postInvalidate may be called from any thread.
		postInvalidate();
	}

	@Override
	public void addTileUpdateListener(TileUpdateListener listener) {
		if (!updateListeners.contains(listener)) updateListeners.add(listener);
		if (!paused) queueIdle(true);
	}

	private void queueIdle(boolean queue) {
		// Looper.myQueue() is the calling thread's queue.
		if (queue && !idleQueued) Looper.myQueue().addIdleHandler(this);
		idleQueued = queue;
	}

	/**
	 * Runs one step of each listener, drops those that are done, and draws again.
	 */
	@Override
	public boolean queueIdle() {
		// Returning false removes the handler from the queue; the listeners stay for onResume.
		if (paused) return idleQueued = false;
		lockRenderThread();
		try {
			// Iterates backwards so that remove(i) doesn't shift an item not yet visited.
			for (int i = updateListeners.size() - 1; i >= 0; i--) {
				boolean more;
				try {
					more = updateListeners.get(i).updateTiles(this, consumer);
				} catch (TileLoadException e) {
					Log.w(TAG, e.getMessage());
					// A listener whose tile fails to load is dropped like a finished one.
					more = false;
				}
				if (!more) updateListeners.remove(i);
			}
		} finally {
			unlockRenderThread();
		}
		requestRender();
		// Returning true keeps the handler for the next idle moment while listeners remain.
		idleQueued = !updateListeners.isEmpty();
		return idleQueued;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (contentPane == null) return;
		lockRenderThread();
		try {
			// The pane fills this view, in coordinates starting at 0,0.
			contentPane.layout(0, 0, right - left, bottom - top);
		} finally {
			unlockRenderThread();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (contentPane == null) return;
		lockRenderThread();
		try {
			// The canvas is set only while the pane draws and is cleared afterwards, so
			// TileConsumer calls made outside a frame draw nothing.
			consumer.canvas = canvas;
			contentPane.draw(consumer);
		} finally {
			consumer.canvas = null;
			unlockRenderThread();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return contentPane != null && contentPane.dispatchTouch(event);
	}
}
