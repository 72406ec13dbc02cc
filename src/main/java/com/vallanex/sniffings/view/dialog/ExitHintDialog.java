/*
 * Shows a message together with a live hours:minutes:seconds countdown starting from three hours,
 * plus a close icon and a pay button. Each button runs its callback and then dismisses the dialog
 * when bDm is true. The message, the alignment flags and the callbacks are read once in onCreate,
 * so they must be set before the first show. The single timer field is started by initView and
 * show and paused by hide and onStop, so the count resumes from where it stopped rather than
 * restarting.
 */
package com.vallanex.sniffings.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallanex.sniffings.R;

import in.xiandan.countdowntimer.CountDownTimerSupport;
import in.xiandan.countdowntimer.OnCountDownTimerListener;

public class ExitHintDialog extends Dialog {
    /**
     * bDm defaults to true in the constructor. bMesTop is only consulted when bMesCenter is true.
     */
    private boolean bDm, bMesCenter, bMesTop;
    private String mLeftColor;
    private String mLeftStr;
    private String mRightStr;
    private String mMessage;
    private TextView mMessageTv;
    /**
     * mICommonNoListen runs on the close icon and mICommonListen on the pay button.
     */
    private CommonDialog.ICommonListen mICommonNoListen;
    private CommonDialog.ICommonListen mICommonListen;
    ImageView ivClose;
    Button button_pay;

    public ExitHintDialog(Context context) {
        super(context, R.style.loadingDialogStyle);
        bDm = true;
    }

    public void setbDm(boolean bDm) {
        this.bDm = bDm;

    }

    public void setmLeftColor(String mLeftColor) {
        this.mLeftColor = mLeftColor;

    }

    public void setbMesCenter(boolean bMesCenter) {
        this.bMesCenter = bMesCenter;

    }

    public void setbMesTop(boolean bMesTop) {
        this.bMesTop = bMesTop;

    }

    public String getmLeftStr() {
        return mLeftStr;

    }

    public void setmLeftStr(String mLeftStr) {
        this.mLeftStr = mLeftStr;

    }

    public String getmRightStr() {
        return mRightStr;
    }

    public void setmRightStr(String mRightStr) {
        this.mRightStr = mRightStr;

    }


    public void setmICommonNoListen(CommonDialog.ICommonListen mICommonNoListen) {
        this.mICommonNoListen = mICommonNoListen;

    }

    public void setmICommonListen(CommonDialog.ICommonListen mICommonListen) {
        this.mICommonListen = mICommonListen;

    }

    /**
     * Read only in initView, so a call after the first show does not change the displayed text.
     */
    public void setmMessage(String mMessage) {
        this.mMessage = mMessage;
    }

    @Override
    public void show() {
        super.show();
        // Starts the countdown again where a hide or a dismiss paused it
        mTimer.start();
    }

    @Override
    public void hide() {
        super.hide();
        // Paused instead of cancelled, so a later show continues the same countdown.
        mTimer.pause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissed: the countdown stops posting its ticks, which hold the dialog and its views
        mTimer.pause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exit_hint);
        initView();
        listen();
    }


    private void initView() {
        mMessageTv = findViewById(R.id.dialog_common_tv);
        mMessageTv.setText(mMessage);

        TextView tvHour = (TextView) findViewById(R.id.tvHour);
        TextView tvMinute = (TextView) findViewById(R.id.tvMinute);
        TextView tvSecond = (TextView) findViewById(R.id.tvSecond);
        ivClose = (ImageView) findViewById(R.id.ivClose);
        button_pay = (Button) findViewById(R.id.button_pay);
        // The tick listener is attached before start so that the first tick already updates the
        // views.
        mTimer.setOnCountDownTimerListener(new OnCountDownTimerListener() {
            @Override
            public void onTick(long millisUntilFinished) {

                // Example: 3,723,000 ms gives 1 hour, then 123,000 ms left gives 2 minutes, then
                // 3,000 ms left gives 3 seconds; at the start, 10,800,000 ms shows 03:00:00.
                int hours = (int) (millisUntilFinished / (1000 * 60 * 60));

                int minutes = (int) ((millisUntilFinished % (1000 * 60 * 60)) / (1000 * 60));

                int seconds = (int) ((millisUntilFinished % (1000 * 60)) / 1000);

                //在界面上展示出来

                String hour = String.format("%02d", hours);

                String minute = String.format("%02d", minutes);

                // %02d pads each field to two digits, so 5 seconds shows as 05.
                String second = String.format("%02d", seconds);
                tvHour.setText(hour);

                tvMinute.setText(minute);

                tvSecond.setText(second);

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onCancel() {

            }
        });
        // The timer starts on first creation of the view; show starts it again after a pause.
        mTimer.start();

        if (bMesCenter) {
            if (bMesTop) {
                // With both flags true the message is left-aligned; with only bMesCenter it is
                // centered.
                mMessageTv.setGravity(Gravity.LEFT);
            } else {
                mMessageTv.setGravity(Gravity.CENTER);
            }
        } else {
            // Reads back the text set above, so the leading spaces are placed in front of the
            // message itself.
            mMessageTv.setText("　　" + mMessageTv.getText());
        }

    }

    private void listen() {
        ivClose.setOnClickListener(view -> {
            if (mICommonNoListen != null) {
                mICommonNoListen.onClick();
            }
            // Callbacks run before dismiss, and with bDm false the dialog stays open after either
            // button.
            if (bDm) {
                dismiss();
            }
        });
        button_pay.setOnClickListener(view -> {
            mICommonListen.onClick();
            if (bDm) {
                dismiss();
            }
        });
    }

    /**
     * 10,800,000 ms equals 3 × 60 × 60 × 1000. Field initializers run at construction, so mTimer
     * exists before onCreate or show use it.
     */
    long millisInFuture = 10800000;
    //3 小时倒计时，每秒触发一次
    CountDownTimerSupport mTimer = new CountDownTimerSupport(millisInFuture, 1000);


}
