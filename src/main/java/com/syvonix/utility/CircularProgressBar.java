/*
 * A custom View that paints a grey full ring, a white arc over it for the progress, and the title
 * centred inside. setProgress and setTitle only store the value and call invalidate, and onDraw
 * recomputes the geometry from the current size on every pass.
 */
package com.syvonix.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring filled to the progress (0..100) with a title text drawn in its middle.
 */
public class CircularProgressBar extends View {

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringBounds = new RectF();
    private int progress;
    private String title = "";

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke and text sizes are in dp and turned into pixels by density: at density 2 the
        // stroke is 16 px and the text 36 px.
        float density = getResources().getDisplayMetrics().density;
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(8 * density);
        backgroundPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(8 * density);
        progressPaint.setColor(Color.WHITE);
        titlePaint.setColor(Color.WHITE);
        titlePaint.setTextSize(18 * density);
        titlePaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(int progress) {
        // Clamped to 0..100: 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setTitle(String title) {
        this.title = title;
        // The title also becomes the content description, so accessibility services and tests can
        // read the shown text.
        setContentDescription(title);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The arc is drawn along the stroke's centre line, so the bounds are pulled in by half the
        // stroke width to keep the whole stroke inside the square.
        float inset = backgroundPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + inset;
        float top = (getHeight() - size) / 2 + inset;
        // Example: a 300 x 200 view at density 2 gives size 200 and inset 8, so the bounds run
        // from 58,8 to 242,192, centred horizontally.
        ringBounds.set(left, top, left + size - 2 * inset, top + size - 2 * inset);
        canvas.drawArc(ringBounds, 0, 360, false, backgroundPaint);
        // Starts at -90 degrees (twelve o'clock) and sweeps clockwise; progress 25 gives 90
        // degrees, ending at three o'clock.
        canvas.drawArc(ringBounds, -90, 360 * progress / 100f, false, progressPaint);
        // ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // until the text is vertically centred on the ring.
        float textY = ringBounds.centerY() - (titlePaint.descent() + titlePaint.ascent()) / 2;
        canvas.drawText(title, ringBounds.centerX(), textY, titlePaint);
    }
}
