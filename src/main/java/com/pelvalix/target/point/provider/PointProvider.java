/*
 * Abstracts where a point comes from; OFFSCREEN is one shared OffscreenPoint instance.
 */
package com.pelvalix.target.point.provider;

import android.graphics.Point;

public interface PointProvider {
    PointProvider OFFSCREEN = new OffscreenPoint();

    public Point getPoint();
}
