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
import android.widget.Button;
import android.widget.FrameLayout;

import com.pelvalix.target.point.provider.PointProvider;

/**
 * An overlay over an activity: it dims the screen, rings the point of its PointProvider and shows
 * a title and a text above a Next button. PointProvider.OFFSCREEN shows no ring.
 */
public class TargetView extends FrameLayout {
    /** Its label and click listener are set by the activity. */
    public final Button nextButton;

    private final float dp;
    private final Paint dimPaint = new Paint();
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Path dimPath = new Path();
    private final int[] location = new int[2];
    private final ValueAnimator grow = ValueAnimator.ofFloat(0f, 1f);

    private PointProvider target = PointProvider.OFFSCREEN;
    private float scaleMultiplier = 1f;
    private CharSequence title = "";
    private CharSequence text = "";

    public TargetView(Context context) {
        super(context);
        dp = context.getResources().getDisplayMetrics().density;
        setWillNotDraw(false);
        // Touches stop here, so the screen below can't be used while the overlay shows.
        setClickable(true);
        dimPaint.setColor(0xc0000000);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4 * dp);
        ringPaint.setColor(0xff33b5e5);
        titlePaint.setColor(Color.WHITE);
        titlePaint.setTextSize(24 * dp);
        titlePaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(16 * dp);

        nextButton = new Button(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
        params.setMargins(0, 0, (int) (16 * dp), (int) (16 * dp));
        addView(nextButton, params);

        grow.setDuration(300);
        grow.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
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
     * Rings the provider's point, read at each drawing, so the ring follows its view. With
     * animate the ring grows to its size.
     */
    public void setShowcase(PointProvider target, boolean animate) {
        this.target = target;
        grow.cancel();
        if (animate) {
            grow.start();
        }
        invalidate();
    }

    public void hide() {
        grow.cancel();
        setVisibility(GONE);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Points are in window coordinates.
        getLocationInWindow(location);
        Point point = target.getPoint();
        float x = point.x - location[0], y = point.y - location[1];
        float radius = 96 * dp * scaleMultiplier * (grow.isRunning() ? grow.getAnimatedFraction() : 1f);
        boolean ringShown = x >= 0 && y >= 0 && x <= getWidth() && y <= getHeight();

        // Everything outside the ring is dimmed.
        dimPath.reset();
        dimPath.setFillType(Path.FillType.INVERSE_WINDING);
        if (ringShown) {
            dimPath.addCircle(x, y, radius, Path.Direction.CW);
        }
        canvas.drawPath(dimPath, dimPaint);
        if (ringShown) {
            canvas.drawCircle(x, y, radius, ringPaint);
        }

        // The words go below a ring in the upper half, else at the top.
        float margin = 16 * dp;
        float top = ringShown && y < getHeight() / 2 ? y + 96 * dp * scaleMultiplier + margin : 2 * margin;
        canvas.drawText(title, 0, title.length(), margin, top - titlePaint.ascent(), titlePaint);
        StaticLayout layout = new StaticLayout(text, textPaint, Math.max(1, (int) (getWidth() - 2 * margin)),
                Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        canvas.save();
        canvas.translate(margin, top + titlePaint.getFontSpacing() + margin / 2);
        layout.draw(canvas);
        canvas.restore();

        super.dispatchDraw(canvas);
    }
}
