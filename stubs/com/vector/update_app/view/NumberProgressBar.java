// Stand-in for update_app's NumberProgressBar (not served here): a horizontal bar, the reached part in the reached
// colour, with the percentage written at its end.
package com.vector.update_app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class NumberProgressBar extends View {

    private static final int MAX = 100;
    private int progress;
    private int reachedBarColor = 0xFFFF3D7F;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextSize(10 * density);
    }

    public void setProgress(int progress) {
        // Values outside 0..100 are clamped here, whereas the library's NumberProgressBar ignores
        // a value outside 0..max and keeps the old progress.
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public void setReachedBarColor(int reachedBarColor) {
        this.reachedBarColor = reachedBarColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = progress + "%";
        float textWidth = paint.measureText(text), gap = 3 * density;
        float start = getPaddingLeft(), end = getWidth() - getPaddingRight(), cy = getHeight() / 2f;
        float reachedEnd = start + (end - start - textWidth - 2 * gap) * progress / MAX;
        paint.setStrokeWidth(2 * density);
        paint.setColor(reachedBarColor);
        if (progress > 0) canvas.drawLine(start, cy, reachedEnd, cy, paint);
        canvas.drawText(text, reachedEnd + gap, cy - (paint.descent() + paint.ascent()) / 2, paint);
        paint.setColor(Color.LTGRAY);
        if (progress < MAX) canvas.drawLine(reachedEnd + textWidth + 2 * gap, cy, end, cy, paint);
    }
}
