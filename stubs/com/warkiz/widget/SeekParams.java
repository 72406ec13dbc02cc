// Stand-in for IndicatorSeekBar's SeekParams (not served here): where the bar is while it moves.
package com.warkiz.widget;

public class SeekParams {
    public float progressFloat;
    /** The text of the tick the bar is on. */
    public String tickText;
}
