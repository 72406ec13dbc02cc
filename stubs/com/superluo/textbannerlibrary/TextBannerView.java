// Stand-in for TextBannerView (not served here): shows a list of lines one at a time, flipping to the next every
// few seconds while attached.
package com.superluo.textbannerlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

public class TextBannerView extends ViewFlipper {

    public TextBannerView(Context context) {
        this(context, null);
    }

    public TextBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
        setInAnimation(context, android.R.anim.fade_in);
        setOutAnimation(context, android.R.anim.fade_out);
    }

    public void setDatas(List<String> datas) {
        stopFlipping();
        removeAllViews();
        if (datas == null) return;
        for (String line : datas) {
            TextView tv = new TextView(getContext());
            tv.setText(line);
            tv.setSingleLine();
            tv.setGravity(Gravity.CENTER_VERTICAL);
            addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (datas.size() > 1) startFlipping();
    }
}
