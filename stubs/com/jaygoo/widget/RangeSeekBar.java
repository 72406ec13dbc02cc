// Stand-in for RangeSeekBar (com.jaygoo.widget, not served here): a track with a left and a right thumb over the
// range 0..1000 (the range the app reads its values in); the user drags the nearer thumb.
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekBar extends View {

    private static final float MIN = 0f;
    /**
     * The range is fixed at 0..1000 and cannot be changed here, whereas the library defaults to
     * 0..100 and lets the range be set.
     */
    private static final float MAX = 1000f;

    /** One thumb. */
    public static class SeekBar {
        private float progress;

        public float getProgress() {
            return progress;
        }
    }

    private final SeekBar leftSeekBar = new SeekBar();
    private final SeekBar rightSeekBar = new SeekBar();
    private OnRangeChangedListener listener;
    private SeekBar dragging;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 10 * context.getResources().getDisplayMetrics().density;
        rightSeekBar.progress = MAX;
    }

    public SeekBar getLeftSeekBar() {
        return leftSeekBar;
    }

    public SeekBar getRightSeekBar() {
        return rightSeekBar;
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    public void setProgress(float leftValue, float rightValue) {
        float left = clamp(Math.min(leftValue, rightValue)), right = clamp(Math.max(leftValue, rightValue));
        leftSeekBar.progress = left;
        rightSeekBar.progress = right;
        invalidate();
        if (listener != null) listener.onRangeChanged(this, left, right, false);
    }

    private static float clamp(float v) {
        return Float.isNaN(v) ? MIN : Math.max(MIN, Math.min(MAX, v));
    }

    private float trackStart() {
        return getPaddingLeft() + radius;
    }

    private float trackLength() {
        return Math.max(1f, getWidth() - getPaddingRight() - radius - trackStart());
    }

    private float xOf(float value) {
        return trackStart() + (value - MIN) / (MAX - MIN) * trackLength();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        paint.setStrokeWidth(radius / 2);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(trackStart(), cy, trackStart() + trackLength(), cy, paint);
        paint.setColor(0xFF1AA9F7);
        float l = xOf(leftSeekBar.progress), r = xOf(rightSeekBar.progress);
        canvas.drawLine(l, cy, r, cy, paint);
        canvas.drawCircle(l, cy, radius, paint);
        canvas.drawCircle(r, cy, radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        float value = clamp(MIN + (event.getX() - trackStart()) / trackLength() * (MAX - MIN));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = Math.abs(value - leftSeekBar.progress) <= Math.abs(value - rightSeekBar.progress)
                        ? leftSeekBar : rightSeekBar;
                if (listener != null) listener.onStartTrackingTouch(this, dragging == leftSeekBar);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging == null) return false;
                dragging.progress = dragging == leftSeekBar ? Math.min(value, rightSeekBar.progress)
                        : Math.max(value, leftSeekBar.progress);
                invalidate();
                if (listener != null) {
                    listener.onRangeChanged(this, leftSeekBar.progress, rightSeekBar.progress, true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging != null && listener != null) listener.onStopTrackingTouch(this, dragging == leftSeekBar);
                dragging = null;
                return true;
            default:
                return true;
        }
    }
}
