/*
 * Gives a new Point at (1000000, 1000000) on each call.
 */
package com.pelvalix.target.point.provider;

import android.graphics.Point;

final class OffscreenPoint implements PointProvider {
    @Override
    public Point getPoint() {
        return new Point(1000000, 1000000);
    }
}
