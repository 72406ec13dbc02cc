/*
 * Shows a removal progress dialog with a ring, a seek bar and a detail label. changeText() starts
 * a timer thread that alternates two loading texts and passes each one through MyHandler, so
 * setText runs on the handler's thread. changeText(String, float) writes the label and progress
 * directly, and dismiss cancels the timer.
 */
package com.vallanex.vqc.mvp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vallanex.vqc.R;
import com.vallanex.vqc.view.RingProgressView;

import java.util.Timer;
import java.util.TimerTask;

public class RemoveDialog extends Dialog {
    private String text = "";
    private Handler handler = new MyHandler();

    /**
     * Handler on the main looper. It writes to this dialog's own tvdetail.
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                tvdetail.setText(msg.obj.toString());
            }
        }
    }

    /**
     * Toggled on the timer thread at each tick to pick the shorter or the longer loading text.
     */
    boolean flag = false;
    /**
     * Set only in onCreate. Calls made before that throw NullPointerException.
     */
    private TextView tvdetail;
    RingProgressView ringProgressView;
    SeekBar mSeekBar;
    /**
     * The timer of changeText(); a new call replaces it and dismiss cancels it.
     */
    private Timer timer;


    public RemoveDialog(Context context) {
        // Uses the platform's default dialog theme, unlike the named constructor.
        super(context);
    }


    public RemoveDialog(Context context, String name) {
        super(context, R.style.DialogStyle);
        this.text = name;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remove_dialog);
        tvdetail = findViewById(R.id.tvDetail);
        ringProgressView = findViewById(R.id.progress);
        mSeekBar = findViewById(R.id.seekBar);
    }

    public void changeText() {
        // Cancelling first means that calling this again leaves only one ticking timer per dialog.
        if (timer != null) timer.cancel();
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                if (flag) {
                    msg.obj = "正在加载中..";
                    flag = !flag;
                } else {
                    msg.obj = "正在加载中...";
                    flag = !flag;
                }
                handler.sendMessage(msg);
            }
        };
        // The first tick comes after 2000 ms, then one every 1000 ms until the timer is cancelled.
        timer.schedule(task, 2000, 1000);
    }

    /**
     * Writes views directly, so call it on the main thread after onCreate; while the timer runs,
     * its next tick replaces the detail text set here.
     */
    public void changeText(String detail, float progress) {
        tvdetail.setText(detail);
        ringProgressView.setProgress((int) progress);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mSeekBar.setProgress((int) progress, true);
        }

    }

    @Override
    public void dismiss() {
        if (timer != null) timer.cancel();
        super.dismiss();
    }


}
