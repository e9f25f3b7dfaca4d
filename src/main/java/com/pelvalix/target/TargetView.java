package com.pelvalix.target;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.pelvalix.target.point.provider.PointProvider;

/**
 * An overlay over an activity: it dims the screen, rings the point of its PointProvider and shows
 * a title and a text above a Next button. PointProvider.OFFSCREEN shows no ring.
 */
public class TargetView extends FrameLayout {
    /** Ring radius in dp at scale multiplier 1. */
    private static final float RADIUS_DP = 96;
    private static final long MOVE_MILLIS = 300;

    /** Its click listener and label are set by the activity. */
    public final Button nextButton;

    private final float density;
    private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Path dimPath = new Path();
    private final int[] location = new int[2];
    private final ValueAnimator move = ValueAnimator.ofFloat(0f, 1f);

    private PointProvider target = PointProvider.OFFSCREEN;
    private float scaleMultiplier = 1f;
    private CharSequence title = "";
    private CharSequence text = "";
    /** Where the ring was last drawn (view coordinates); a move starts there. */
    private float ringX, ringY, fromX, fromY;
    private boolean ringShown;

    public TargetView(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        setWillNotDraw(false);
        // Touches stop here, so the screen below can't be used while the overlay shows.
        setClickable(true);
        dimPaint.setColor(0xc0000000);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4 * density);
        ringPaint.setColor(0xff33b5e5);
        titlePaint.setColor(Color.WHITE);
        titlePaint.setTextSize(24 * density);
        titlePaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(16 * density);

        nextButton = new Button(context);
        int margin = (int) (16 * density);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
        params.setMargins(margin, margin, margin, margin);
        addView(nextButton, params);

        move.setDuration(MOVE_MILLIS);
        move.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidate();
            }
        });
    }

    public void setScaleMultiplier(float scaleMultiplier) {
        this.scaleMultiplier = scaleMultiplier;
        invalidate();
    }

    public void setContentTitle(CharSequence title) {
        this.title = title;
        invalidate();
    }

    public void setContentText(CharSequence text) {
        this.text = text;
        invalidate();
    }

    /**
     * Rings the provider's point, read at each drawing so that it follows its view. With animate
     * the ring moves there from where it was; it jumps when there was no ring.
     */
    public void setShowcase(PointProvider target, boolean animate) {
        this.target = target;
        move.cancel();
        if (animate && ringShown) {
            fromX = ringX;
            fromY = ringY;
            move.start();
        }
        invalidate();
    }

    public void hide() {
        move.cancel();
        setVisibility(View.GONE);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Points are in window coordinates; this view may not start at the window's corner.
        getLocationInWindow(location);
        Point point = target.getPoint();
        float x = point.x - location[0];
        float y = point.y - location[1];
        if (move.isRunning()) {
            float f = move.getAnimatedFraction();
            x = fromX + (x - fromX) * f;
            y = fromY + (y - fromY) * f;
        }
        float radius = RADIUS_DP * density * scaleMultiplier;
        ringShown = x >= 0 && y >= 0 && x <= getWidth() && y <= getHeight();
        ringX = x;
        ringY = y;

        // Everything outside the ring is dimmed.
        dimPath.reset();
        dimPath.setFillType(Path.FillType.INVERSE_WINDING);
        if (ringShown)
            dimPath.addCircle(x, y, radius, Path.Direction.CW);
        canvas.drawPath(dimPath, dimPaint);
        if (ringShown)
            canvas.drawCircle(x, y, radius, ringPaint);

        // The words go below a ring in the upper half, else at the top.
        float margin = 16 * density;
        float top = ringShown && y < getHeight() / 2 ? y + radius + margin : 2 * margin;
        int width = Math.max(1, (int) (getWidth() - 2 * margin));
        canvas.drawText(title, 0, title.length(), margin, top - titlePaint.ascent(), titlePaint);
        top += titlePaint.getFontSpacing() + margin / 2;
        StaticLayout layout = new StaticLayout(text, textPaint, width,
                Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        canvas.save();
        canvas.translate(margin, top);
        layout.draw(canvas);
        canvas.restore();

        super.dispatchDraw(canvas);
    }
}
