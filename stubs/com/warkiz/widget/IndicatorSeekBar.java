// Stand-in for IndicatorSeekBar (com.warkiz.widget, not served here): a seek bar over 0..100 whose ticks carry
// texts; it snaps to the nearest tick and reports the tick's text while it moves.
package com.warkiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class IndicatorSeekBar extends SeekBar {

    private String[] tickTexts = new String[0];
    private OnSeekChangeListener listener;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(100);
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int ticks = tickTexts.length;
                if (ticks > 1) {
                    int snapped = Math.round(tickIndex(progress) * 100f / (ticks - 1));
                    if (snapped != progress) {
                        setProgress(snapped);
                        return;
                    }
                }
                if (listener == null) return;
                SeekParams params = new SeekParams();
                params.progressFloat = progress;
                // Only progressFloat and tickText are filled in here, whereas the library's seek
                // parameters also carry the integer progress, whether the user moved it, and the
                // thumb position.
                params.tickText = ticks == 0 ? null : tickTexts[tickIndex(progress)];
                listener.onSeeking(params);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null) listener.onStartTrackingTouch(IndicatorSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) listener.onStopTrackingTouch(IndicatorSeekBar.this);
            }
        });
    }

    private int tickIndex(int progress) {
        return tickTexts.length <= 1 ? 0 : Math.round(progress * (tickTexts.length - 1) / 100f);
    }

    /** One text per tick, spread evenly from 0 to 100. */
    public void customTickTexts(String[] tickTexts) {
        this.tickTexts = tickTexts == null ? new String[0] : tickTexts;
        setProgress(getProgress());
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }
}
