/*
 * Draws a filled circle that fits the smaller side of its bounds, with a white initial centred in
 * it. The letter and the colour are fixed in the constructor, while the radius and text size are
 * worked out again on every draw from the current bounds.
 */
package com.vallanex.sniffings.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.Locale;

/** A round placeholder icon showing the first letter of a label, in a colour taken from the label. */
public class LetterIconDrawable extends Drawable {
    private static final int[] COLORS = {0xFF3F7FE0, 0xFF2EAA6A, 0xFFE0883F, 0xFFB04FD0, 0xFFD04F5F, 0xFF4FA9B0};
    private final Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String letter;

    public LetterIconDrawable(String label) {
        String value = label == null || label.trim().isEmpty() ? "?" : label.trim();
        // offsetByCodePoints takes one whole code point, so a label that starts with a surrogate
        // pair is not cut in half.
        letter = value.substring(0, value.offsetByCodePoints(0, 1)).toUpperCase(Locale.ROOT);
        // The remainder is taken before Math.abs, so a negative hash still gives an index from 0
        // to 5, and the same trimmed label always gets the same colour.
        circle.setColor(COLORS[Math.abs(value.hashCode() % COLORS.length)]);
        text.setColor(Color.WHITE);
        text.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float r = Math.min(b.width(), b.height()) / 2f;
        canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), r, circle);
        // The text size equals the radius, e.g. bounds of 96 by 64 give a radius of 32 and 32 px
        // text.
        text.setTextSize(r);
        // ascent is negative and descent positive, so subtracting their half-sum moves the
        // baseline down until the glyph box is centred vertically.
        canvas.drawText(letter, b.exactCenterX(), b.exactCenterY() - (text.descent() + text.ascent()) / 2, text);
    }

    @Override
    public void setAlpha(int alpha) {
        circle.setAlpha(alpha);
        text.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        circle.setColorFilter(colorFilter);
        text.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
