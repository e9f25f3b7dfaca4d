/*
 * Walks the manager's shared upload iterator, refreshing at most one tile whose content is stale
 * for the consumer on each call, and reports whether tiles remain.
 */
package com.android.legacy.ui;

import android.util.Log;

import java.util.Iterator;

class TileUpdater implements TileUpdateListener {
    final TileManager viewer;
    protected boolean hasMore;

    TileUpdater(TileManager viewer) {
        this.viewer = viewer;
    }

    @Override
    public boolean updateTiles(TileState state, TileConsumer consumer) throws TileLoadException {
    	if (viewer.uploadIterator == null) return false;
        Iterator<Tile> iterator = viewer.uploadIterator;
        // Budget of one refresh; tiles that are already valid are passed over without using it, so
        // one call may skip many.
        int i = 1;
        while (iterator.hasNext() && i > 0) {
            Tile tile = iterator.next();
            if (!tile.isContentValid(consumer)) {
                tile.updateContent(consumer);
                Log.v("ImageViewer", String.format("update tile in background: %s %s %s",
                        tile.tileX / TileManager.TILE_SIZE,
                        tile.tileY / TileManager.TILE_SIZE, tile.level));
                i--;
            }
        }
        // True while the iterator is not exhausted, telling the caller to call again.
        hasMore = iterator.hasNext();
        return hasMore;
    }
}
