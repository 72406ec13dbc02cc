/*
 * Draws a round play/pause toggle and keeps its state as a Checkable. A click goes through
 * performClick, which flips mChecked through toggle and setChecked before the base class calls the
 * click listener. setChecked redraws only on a real change, and onDraw picks the glyph from
 * mChecked.
 */
package com.vallanex.sniffings.view.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import androidx.core.content.ContextCompat;

import com.vallanex.sniffings.R;

/**
 * The pause/resume button of a downloading row. Checked means the task runs (a pause sign is
 * drawn), unchecked means it is paused (a play sign). A click toggles the state before the click
 * listener runs, so the listener reads the new state.
 */
public class PlayView extends View implements Checkable {

    private boolean mChecked;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public PlayView(Context context) {
        this(context, null);
    }

    public PlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The ring and the glyph share the app_def colour. setClickable lets taps reach
        // performClick even when no listener is set.
        mPaint.setColor(ContextCompat.getColor(context, R.color.app_def));
        setClickable(true);
    }

    @Override
    public boolean performClick() {
        toggle();
        return super.performClick();
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the current state again is a no-op, so no extra redraw is requested.
        if (mChecked != checked) {
            mChecked = checked;
            invalidate();
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Geometry uses the content box, and size is its shorter side, so the ring stays round in
        // a non-square view. For a 96x96 view with no padding, size is 96, so the stroke is 6 and
        // the radius is 45. That keeps the outer edge at 48, inside the bounds, and s is 19.2.
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(w, h);
        float cx = getPaddingLeft() + w / 2;
        float cy = getPaddingTop() + h / 2;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(size / 16);
        canvas.drawCircle(cx, cy, size / 2 - size / 32, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        float s = size / 5;
        if (mChecked) {
            // Pause sign: two bars, each 2s/3 wide and 2s tall, with a 2s/3 gap centred on cx.
            canvas.drawRect(cx - s, cy - s, cx - s / 3, cy + s, mPaint);
            canvas.drawRect(cx + s / 3, cy - s, cx + s, cy + s, mPaint);
        } else {
            // Play sign: a triangle with its base 0.7s left of centre and its tip s right of it.
            // The Path field is reset and reused on each draw rather than allocated.
            mPath.reset();
            mPath.moveTo(cx - s * 0.7f, cy - s);
            mPath.lineTo(cx + s, cy);
            mPath.lineTo(cx - s * 0.7f, cy + s);
            mPath.close();
            canvas.drawPath(mPath, mPaint);
        }
    }
}
