/*
 * Recomputes the view's centre in window coordinates on every call, so results follow the view's
 * current layout.
 */
package com.pelvalix.target.point.provider;

import android.graphics.Point;
import android.view.View;

public class ViewCenterPoint implements PointProvider {
    private final View view;

    public ViewCenterPoint(View view) {
        this.view = view;
    }

    @Override public Point getPoint() {
        final int[] position = new int[2];

        view.getLocationInWindow(position);

        // Halving truncates: left edge 10 with width 25 gives centre x 22.
        final int centerX = position[0] + view.getWidth() / 2;
        final int centerY = position[1] + view.getHeight() / 2;

        return new Point(centerX, centerY);
    }
}
