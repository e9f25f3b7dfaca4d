package com.android.legacy.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import static com.android.legacy.ui.TileManager.TILE_BORDER;
import static com.android.legacy.ui.TileManager.TILE_SIZE;

/**
 * One tile corresponds to a small region on the image.
 */
class Tile extends TileLoader {
	
	final TileManager viewer;
	int level; // The tile is upfront after zoom and down sampled by 2^level.    
	int tileX;     // This is at the full image scale.
	int tileY;

	Tile parent;

	public Tile(TileManager viewer, int x, int y, int level) {
		this.viewer = viewer;
		this.tileX = x;
		this.tileY = y;
		this.level = level;
	}

	@Override protected void recycleBitmap(Bitmap bitmap) {
		bitmap.recycle();
	}

	@Override protected Bitmap loadBitmap() throws TileLoadException {
		if (viewer.regionDecoder == null || viewer.regionDecoder.isRecycled()) throw new TileLoadException(this);

		// Full-scale span of the tile and its far border at this level: 255 at level 0 and 1020
		// at level 2. The region below starts 2^level before tileX to include the near border, so
		// it spans 256 sampled pixels.
		final int tileScale = 255 << level;

		// Get the tile region from raw photo. Note that rect only covers the actual size here, not border.
		Rect rect = new Rect(0, 0, viewer.regionDecoder.getWidth(), viewer.regionDecoder.getHeight());
		// Clips the region to the image bounds; a tile with no overlap at all is a logic error,
		// not a load failure.
		if (!rect.intersect(tileX - (1 << level), tileY - (1 << level), tileX + tileScale, tileY + tileScale))
			throw new AssertionError("The requested tile is not within the image!");
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes every 2^level-th pixel, so a level-2 tile reads 1 of every 4 pixels per axis.
		options.inSampleSize = 1 << level;
		Bitmap b = viewer.regionDecoder.decodeRegion(rect, options);

		// Handle border
		boolean leftBorder = (rect.left == 0);
		boolean topBorder = (rect.top == 0);
		// Edge tiles come back smaller or lack the top/left border, so they are copied into a
		// fixed 256x256 bitmap. On the top or left edge they are shifted one pixel so the missing
		// border row or column stays blank.
		if (b.getWidth() != TILE_SIZE + 2 * TILE_BORDER
				|| b.getHeight() != TILE_SIZE + 2 * TILE_BORDER
				|| topBorder || leftBorder) {
			Bitmap old = b;
			// RGB_565 uses 2 bytes per pixel instead of 4, so it is used unless the source needs
			// alpha.
			Bitmap.Config config = (old.hasAlpha()) ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
			b = Bitmap.createBitmap(TILE_SIZE + 2 * TILE_BORDER, TILE_SIZE + 2 * TILE_BORDER, config);
			Canvas canvas = new Canvas(b);
			canvas.drawBitmap(old, leftBorder ? TILE_BORDER : 0, topBorder ? TILE_BORDER : 0, null);
			old.recycle();
		}

		return b;
	}

	public void update(int tileX, int tileY, int level) {
		this.tileX = tileX;
		this.tileY = tileY;
		this.level = level;
		// The old bitmap no longer matches the new coordinates and must be reloaded.
		invalidateContent();
	}

	/**
	 * Draw the tile to a square at canvas that locates at (x, y)
	 */
	public void drawAt(TileConsumer consumer, float x, float y, float sideLength)
			throws TileLoadException {
		RectF source = viewer.sourceRect;
		RectF target = viewer.targetRect;
		target.set(x, y, x + sideLength, y + sideLength);
		source.set(0f, 0f, TILE_SIZE, TILE_SIZE);
		draw(consumer, source, target);
	}

	public Tile getParent() {
		if (level + 1 == viewer.levelCount) return null;
		// The parent covers twice the span. At level 0, tileX 762 rounds down to 508 with size
		// 508.
		int size = TILE_SIZE << (level + 1);
		int x = size * (tileX / size);
		int y = size * (tileY / size);
		return viewer.getTile(x, y, level + 1);
	}

	// Draw the source RECT (of the CURRENT level) to TARGET
	public void draw(TileConsumer consumer, RectF source, RectF target)
			throws TileLoadException {
		if (!isContentValid(consumer)) {
			// The quota caps uploads per frame. Once it runs out, the frame is marked incomplete
			// so another pass finishes the work.
			if (viewer.uploadQuota > 0) {
				viewer.uploadQuota--;
				updateContent(consumer);
			} else {
				viewer.renderComplete = false;
			}
		}
		// Without tile content, draws the matching area of the preview, scaled by preview/full
		// size. A preview 1000 wide for a 4000-wide image gives 0.25, so tileX 1016 at level 0
		// maps to 254..317.5.
		if (!TileManager.drawTile(this, consumer, source, target)) {
			ImageLevel preview = viewer.previews[1].image;
			int currentLevelWidth = viewer.imageWidth;
			int currentLevelHeight = viewer.imageHeight;

			float width = (float) preview.getWidth() / currentLevelWidth;
			float height = (float) preview.getHeight() / currentLevelHeight;

			final int tileScale = TILE_SIZE << level;
			source.set(tileX * width, tileY * height,
					(tileX + tileScale) * width, (tileY + tileScale) * height);
			consumer.drawImage(preview, source, target);
		}
	}
}
