// Stand-in for SimpleCropView's CropImageView (not served here): an ImageView with a crop frame over its image that
// the user moves (drag inside) or resizes (drag a corner); getActualCropRect() gives the frame in the image's own
// pixels.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    private float initialFrameScale = 1f;
    private final RectF frame = new RectF();
    private boolean frameSet;
    private int dragCorner = -1; // 0..3 = corner (left-top, right-top, left-bottom, right-bottom), 4 = move
    private float lastX, lastY;
    private final Paint overlayPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        overlayPaint.setColor(0xAA000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
    }

    /** The first frame's size as a share of the image (0.01..1), centred on it. */
    public void setInitialFrameScale(float initialFrameScale) {
        // A scale outside 0.01..1 is clamped here, while the library replaces it with its default
        // full-frame scale of 1.
        this.initialFrameScale = Math.max(0.01f, Math.min(1f, initialFrameScale));
        frameSet = false;
        invalidate();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        frameSet = false;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        frameSet = false;
    }

    /** Where the image lies in the view. */
    private RectF imageRect() {
        Drawable d = getDrawable();
        RectF r = d == null || d.getIntrinsicWidth() <= 0 ? new RectF(0, 0, getWidth(), getHeight())
                : new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        if (d != null && d.getIntrinsicWidth() > 0) getImageMatrix().mapRect(r);
        r.offset(getPaddingLeft(), getPaddingTop());
        return r;
    }

    private void ensureFrame() {
        if (frameSet) return;
        RectF img = imageRect();
        float dx = img.width() * (1 - initialFrameScale) / 2, dy = img.height() * (1 - initialFrameScale) / 2;
        frame.set(img.left + dx, img.top + dy, img.right - dx, img.bottom - dy);
        frameSet = true;
    }

    /** The crop frame in the image's pixels (the view's pixels when there is no image). */
    public RectF getActualCropRect() {
        ensureFrame();
        RectF r = new RectF(frame);
        r.offset(-getPaddingLeft(), -getPaddingTop());
        Drawable d = getDrawable();
        if (d != null && d.getIntrinsicWidth() > 0) {
            Matrix inverse = new Matrix();
            if (getImageMatrix().invert(inverse)) inverse.mapRect(r);
        }
        return r;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ensureFrame();
        canvas.drawRect(0, 0, getWidth(), frame.top, overlayPaint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), overlayPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, overlayPaint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, overlayPaint);
        canvas.drawRect(frame, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ensureFrame();
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float reach = 24 * density;
                float[][] corners = {{frame.left, frame.top}, {frame.right, frame.top},
                        {frame.left, frame.bottom}, {frame.right, frame.bottom}};
                dragCorner = -1;
                for (int i = 0; i < 4; i++) {
                    if (Math.abs(x - corners[i][0]) <= reach && Math.abs(y - corners[i][1]) <= reach) dragCorner = i;
                }
                if (dragCorner < 0 && frame.contains(x, y)) dragCorner = 4;
                lastX = x;
                lastY = y;
                return dragCorner >= 0;
            case MotionEvent.ACTION_MOVE:
                if (dragCorner < 0) return false;
                drag(x - lastX, y - lastY);
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            default:
                dragCorner = -1;
                return true;
        }
    }

    private void drag(float dx, float dy) {
        RectF img = imageRect();
        float min = 32 * density;
        if (dragCorner == 4) {
            dx = Math.max(img.left - frame.left, Math.min(img.right - frame.right, dx));
            dy = Math.max(img.top - frame.top, Math.min(img.bottom - frame.bottom, dy));
            frame.offset(dx, dy);
            return;
        }
        // Each corner moves on its own here, so the frame keeps no aspect ratio, unlike the
        // library, whose default crop mode keeps the frame square.
        if (dragCorner == 0 || dragCorner == 2) frame.left = Math.max(img.left, Math.min(frame.right - min, frame.left + dx));
        else frame.right = Math.min(img.right, Math.max(frame.left + min, frame.right + dx));
        if (dragCorner == 0 || dragCorner == 1) frame.top = Math.max(img.top, Math.min(frame.bottom - min, frame.top + dy));
        else frame.bottom = Math.min(img.bottom, Math.max(frame.top + min, frame.bottom + dy));
    }
}
