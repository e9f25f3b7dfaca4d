package com.android.legacy.ui;

import android.content.Context;
import android.graphics.BitmapRegionDecoder;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.lorvino.framework.ViewerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The image view of the legacy viewer. It draws the current image's preview from the model,
 * then, when the zoom asks for more detail than the preview has, tiles decoded from the region
 * decoder at the level that zoom needs (level L is down sampled by 2^L). A horizontal swipe
 * moves to the next or previous image, a double tap zooms in or out, a tap toggles the controls.
 */
public class TileManager extends GLView {
	/**
	 * Side of a tile's content; its bitmap has one more pixel of border on each side.
	 */
	static final int TILE_SIZE = 254;
	static final int TILE_BORDER = 1;
	private static final int UPLOAD_QUOTA = 1;

	final RectF sourceRect = new RectF();
	final RectF targetRect = new RectF();
	final ImageData[] previews = new ImageData[3];
	BitmapRegionDecoder regionDecoder;
	// Full size of the current image: the region decoder's, else the preview's fitted size.
	int imageWidth;
	int imageHeight;
	int levelCount;
	int uploadQuota;
	boolean renderComplete;
	Iterator<Tile> uploadIterator;

	private final HashMap<Long, Tile> tiles = new HashMap<Long, Tile>();
	private final TileUpdater tileUpdater = new TileUpdater(this);
	private final GestureDetector gestureDetector;
	private ImageModel model;
	private ViewerActivity viewer;
	private Object shownImage;
	private boolean zoomed;
	private boolean paused;
	// The image point at the centre of the view, in full image pixels.
	private float centerX;
	private float centerY;

	public TileManager(Context context) {
		gestureDetector = new GestureDetector(context, new Gestures());
	}

	public void setModel(ImageModel model) {
		this.model = model;
	}

	public void setViewer(ViewerActivity viewer) {
		this.viewer = viewer;
	}

	/**
	 * The model's image in slot which (0 previous, 1 current, 2 next) changed.
	 */
	public void notifyScreenNailInvalidated(int which) {
		invalidate();
	}

	/**
	 * The model has a region decoder for the current image.
	 */
	public void notifyRegionDecoderAvailable() {
		invalidate();
	}

	public void setControlsVisible(boolean show) {
		// Without the controls the system bars dim as well, leaving the screen to the image.
		viewer.getWindow().getDecorView().setSystemUiVisibility(
				show ? View.SYSTEM_UI_FLAG_VISIBLE : View.SYSTEM_UI_FLAG_LOW_PROFILE);
	}

	public void pause() {
		paused = true;
		freeTiles();
	}

	public void resume() {
		paused = false;
		invalidate();
	}

	/**
	 * Reads the model again: after a move the slots have shifted and the decoder has gone.
	 */
	private void syncModel() {
		for (int i = 0; i < previews.length; i++) previews[i] = model.getImageData(i);
		BitmapRegionDecoder decoder = model.getRegionDecoder();
		if (decoder != regionDecoder) {
			freeTiles();
			regionDecoder = decoder;
		}
		Object image = previews[1] == null ? null : previews[1].image.getBitmap();
		if (image != shownImage) {
			shownImage = image;
			zoomed = false;
		}
		imageWidth = previews[1] == null ? 0 : previews[1].width;
		imageHeight = previews[1] == null ? 0 : previews[1].height;
		// Levels up to the one where the whole image fits in a tile.
		levelCount = 1;
		while ((TILE_SIZE << (levelCount - 1)) < Math.max(imageWidth, imageHeight)) levelCount++;
	}

	private void freeTiles() {
		for (Tile tile : tiles.values()) tile.recycle();
		tiles.clear();
		uploadIterator = null;
	}

	Tile getTile(int x, int y, int level) {
		long key = ((long) (x / TILE_SIZE) << 32) | ((long) (y / TILE_SIZE) << 8) | level;
		Tile tile = tiles.get(key);
		if (tile == null) {
			tile = new Tile(this, x, y, level);
			tiles.put(key, tile);
		}
		return tile;
	}

	/**
	 * Draws the tile's source part (0 to TILE_SIZE, without its border) to target. When the tile
	 * has no content yet, the matching quarter of its parent is drawn instead, up the levels.
	 */
	static boolean drawTile(Tile tile, TileConsumer consumer, RectF source, RectF target) {
		while (!tile.isContentValid(consumer)) {
			Tile parent = tile.getParent();
			if (parent == null) return false;
			float dx = (tile.tileX == parent.tileX) ? 0 : TILE_SIZE;
			float dy = (tile.tileY == parent.tileY) ? 0 : TILE_SIZE;
			source.set((dx + source.left) / 2f, (dy + source.top) / 2f,
					(dx + source.right) / 2f, (dy + source.bottom) / 2f);
			tile = parent;
		}
		source.offset(TILE_BORDER, TILE_BORDER);
		consumer.drawImage(tile, source, target);
		return true;
	}

	private float fitScale(int width, int height) {
		return Math.min((float) getWidth() / width, (float) getHeight() / height);
	}

	private float scale() {
		float fit = fitScale(imageWidth, imageHeight);
		return zoomed ? Math.max(2 * fit, 1f) : fit;
	}

	/**
	 * Keeps the centre where the image covers the view, or centred on an axis where it doesn't.
	 */
	private void clampCenter(float scale) {
		float halfWidth = getWidth() / 2f / scale, halfHeight = getHeight() / 2f / scale;
		centerX = (imageWidth <= 2 * halfWidth) ? imageWidth / 2f
				: Math.max(halfWidth, Math.min(imageWidth - halfWidth, centerX));
		centerY = (imageHeight <= 2 * halfHeight) ? imageHeight / 2f
				: Math.max(halfHeight, Math.min(imageHeight - halfHeight, centerY));
	}

	@Override
	protected void render(TileConsumer consumer) {
		if (model == null || paused || getWidth() == 0) return;
		syncModel();
		renderComplete = true;
		if (previews[1] != null) {
			float scale = scale();
			clampCenter(scale);
			float left = getWidth() / 2f - centerX * scale;
			float top = getHeight() / 2f - centerY * scale;
			ImageLevel preview = previews[1].image;
			sourceRect.set(0, 0, preview.getWidth(), preview.getHeight());
			targetRect.set(left, top, left + imageWidth * scale, top + imageHeight * scale);
			consumer.drawImage(preview, sourceRect, targetRect);
			// Tiles only where the preview would be stretched.
			if (regionDecoder != null && scale * imageWidth > preview.getWidth()) {
				try {
					renderTiles(consumer, scale, left, top);
				} catch (TileLoadException e) {
					freeTiles();
				}
			}
		}
		if (!renderComplete && root != null) root.addTileUpdateListener(tileUpdater);
	}

	private void renderTiles(TileConsumer consumer, float scale, float left, float top)
			throws TileLoadException {
		int level = 0;
		while (level + 1 < levelCount && scale * (2 << level) <= 1.0001f) level++;
		int span = TILE_SIZE << level;
		int startX = Math.max(0, (int) (-left / scale) / span * span);
		int startY = Math.max(0, (int) (-top / scale) / span * span);
		float endX = Math.min(imageWidth, (getWidth() - left) / scale);
		float endY = Math.min(imageHeight, (getHeight() - top) / scale);
		ArrayList<Tile> visible = new ArrayList<Tile>();
		uploadQuota = UPLOAD_QUOTA;
		for (int y = startY; y < endY; y += span) {
			for (int x = startX; x < endX; x += span) {
				Tile tile = getTile(x, y, level);
				visible.add(tile);
				tile.drawAt(consumer, left + x * scale, top + y * scale, span * scale);
			}
		}
		// Finer tiles and those out of view go; coarser ones stay as fallbacks.
		Iterator<Tile> it = tiles.values().iterator();
		while (it.hasNext()) {
			Tile tile = it.next();
			if (tile.level < level || (tile.level == level && !visible.contains(tile))) {
				tile.recycle();
				it.remove();
			}
		}
		uploadIterator = visible.iterator();
	}

	@Override
	protected boolean onTouch(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	private class Gestures extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			viewer.toggleControls();
			return true;
		}

		/**
		 * Zooms in on the tapped point, or back out to the whole image.
		 */
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (previews[1] == null) return false;
			float scale = scale();
			centerX += (e.getX() - getWidth() / 2f) / scale;
			centerY += (e.getY() - getHeight() / 2f) / scale;
			zoomed = !zoomed;
			invalidate();
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (!zoomed) return false;
			float scale = scale();
			centerX += distanceX / scale;
			centerY += distanceY / scale;
			invalidate();
			return true;
		}

		/**
		 * A swipe of the whole image: to the left the next image, to the right the previous.
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			if (zoomed || Math.abs(velocityX) < Math.abs(velocityY)) return false;
			if (velocityX < 0) model.showNext();
			else model.showPrevious();
			return true;
		}
	}
}
