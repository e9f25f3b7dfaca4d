/*
 * Returns one Point, built once from the constructor's coordinates, as the same instance on every
 * call.
 */
package com.pelvalix.target.point.provider;

import android.graphics.Point;

public class FixedPoint implements PointProvider {
    private final Point point;

    public FixedPoint(int x, int y) {
        point = new Point(x, y);
    }

    @Override
    public Point getPoint() {
        return point;
    }
}
