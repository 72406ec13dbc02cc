/*
 * Lets the user pick a playback speed from five labelled ticks and reports the chosen label as a
 * string. Dragging updates content and the hint text. Confirm sets confirmed and then dismisses,
 * and the dismiss override passes content to the registered callback only when confirmed is set.
 */
package com.vallanex.vqc.mvp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.vallanex.vqc.R;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

/**
 * 调节播放速度
 */
public class VideoSpeedDialog extends Dialog {
    public interface ClickDialogCallBack {
        void callBack(String speed);
    }

    Context context;
    /**
     * Default label, reported if confirm is pressed before any seek change.
     */
    String content = "1.2";
    /**
     * Set by confirm; cancel and back leave it false, so dismiss reports nothing for them.
     */
    boolean confirmed;
    ClickDialogCallBack mClickDialogCallBack;

    public VideoSpeedDialog(Context context) {
        super(context, R.style.loadingDialogStyle);
        this.context = context;
    }

    /**
     * The listener may be null or set after show, because both confirm and dismiss check it for
     * null at the moment they run.
     */
    public void setOnClickListener(ClickDialogCallBack mClickDialogCallBack) {
        this.mClickDialogCallBack = mClickDialogCallBack;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_speed_dialog);
        TextView tvCancel = findViewById(R.id.cancel);
        TextView tvNames = findViewById(R.id.tvNames);
        tvCancel.setOnClickListener(v -> {
            dismiss();
        });
        TextView tvConfirm = findViewById(R.id.confirm);
        tvConfirm.setOnClickListener(v -> {
            // Set before dismiss so that the dismiss override sees it.
            confirmed = true;
            if (mClickDialogCallBack != null) {
                mClickDialogCallBack.callBack(content);
            }
            dismiss();
        });
        IndicatorSeekBar indicatorSeekBar = findViewById(R.id.indicatorSeekBar);

        // Tick labels in order; seekParams.tickText gives the label of the current tick, so after
        // a drag content holds one of these strings.
        String[] speeds = new String[]{"0.5", "0.7", "1.0", "1.2", "1.5"};
        indicatorSeekBar.customTickTexts(speeds);
        indicatorSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                String text = seekParams.tickText;
                LogUtils.d("text:" + text + "value:" + seekParams.progressFloat);
                content = text;
                // String.format fills the select_speed placeholder with the current label, for
                // example "1.5".
                tvNames.setText(String.format(context.getString(R.string.select_speed), content));

            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });
    }


    /**
     * Reports content only after confirm; cancel and back close without a value.
     */
    @Override
    public void dismiss() {
        if (mClickDialogCallBack != null && confirmed) {
            mClickDialogCallBack.callBack(content);
        }
        super.dismiss();
    }
}
