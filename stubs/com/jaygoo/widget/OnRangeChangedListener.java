// Stand-in for RangeSeekBar's OnRangeChangedListener (not served here): range moves and the start and end of a
// thumb drag (isLeft = the left thumb).
package com.jaygoo.widget;

public interface OnRangeChangedListener {

    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
}
