/*
 * Draws a track ring and, over it, a progress arc, then writes the percentage in the middle.
 * setProgress clamps the value and requests a redraw from any thread. onDraw reads the value back
 * through the synchronized getter, so both sides use the view's lock on the progress field.
 */
package com.albevo.yjsboilingmachine.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.albevo.yjsboilingmachine.R;

/**
 * A ring that fills clockwise from the top with the progress (0-100), the percentage written in
 * its middle.
 */
public class RoundProgressBar extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        // Both strokes are 8 dp: at density 2 that is 16 px. onDraw reads this width back from
        // ringPaint to inset the arc.
        ringPaint.setStrokeWidth(8 * density);
        ringPaint.setColor(getResources().getColor(R.color.divider_color));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(8 * density);
        progressPaint.setColor(getResources().getColor(R.color.orange_color));
        textPaint.setColor(getResources().getColor(R.color.orange_color));
        textPaint.setTextSize(28 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public synchronized void setProgress(int progress) {
        // The value is clamped to 0..100, so 150 becomes 100 and -5 becomes 0. The arc therefore
        // never sweeps past a full circle.
        this.progress = Math.max(0, Math.min(100, progress));
        // postInvalidate, unlike invalidate, may be called off the UI thread.
        postInvalidate();
    }

    public synchronized int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = ringPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The square is inset by half the stroke, because a stroke is centred on the oval's edge.
        // For a 200x300 view with a 16 px stroke the oval spans (8,58) to (192,242).
        oval.set(cx - size / 2 + stroke / 2, cy - size / 2 + stroke / 2, cx + size / 2 - stroke / 2, cy + size / 2 - stroke / 2);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        // Starting at -90 degrees puts the arc's start at the top, and a positive sweep runs
        // clockwise. Progress 25 gives 360 × 25 / 100 = 90 degrees.
        canvas.drawArc(oval, -90, 360f * getProgress() / 100, false, progressPaint);
        // Ascent is negative and descent positive, so subtracting their average from cy centres
        // the glyphs vertically on the ring.
        canvas.drawText(getProgress() + "%", cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
