/*
 * Progress dialog built around a RingProgressView. onCreate inflates plan_dialog and resets the
 * ring to 0, and changeText(String, float) sets the ring's progress. changeText() starts a timer
 * that posts alternating loading messages to the handler, and dismiss cancels that timer.
 */
package com.vallanex.vqc.mvp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallanex.vqc.R;
import com.vallanex.vqc.view.RingProgressView;

import java.util.Timer;
import java.util.TimerTask;

public class BgmPlanDialog extends Dialog {

    private Handler handler = new MyHandler();

    /**
     * Flipped on each timer tick so the text alternates between the two-dot and three-dot loading
     * strings.
     */
    boolean flag = false;
    RingProgressView ringProgressView;
    // changeText() 的定时器：再次调用时换新，关闭对话框时取消
    private Timer timer;
    public static class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {

        }
    }

    public BgmPlanDialog(@NonNull Context context) {
        super(context);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plan_dialog);

         ringProgressView = findViewById(R.id.progress);

        ringProgressView.setProgress(0);
    }

    public  void changeText(){

        // Cancelling the previous timer keeps repeated calls from leaving several timer threads
        // running.
        if (timer != null) timer.cancel();
        timer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {

                Message message = new Message();
                message.what = 1;

                if (BgmPlanDialog.this.flag){
                    message.obj = "正在加载中..";
                    BgmPlanDialog.this.flag = !BgmPlanDialog.this.flag;
                }else {
                    message.obj = "正在加载中...";
                    BgmPlanDialog.this.flag = !BgmPlanDialog.this.flag;
                }


                handler.sendMessage(message);
            }
        };
        // The first tick comes after 2000 ms and then one every 1000 ms. The ticks run on the
        // Timer's own thread, which is why results are sent through the handler.
        timer.schedule(task, 2000, 1000);        // 启动定时器

    }

    public  void changeText(String message,float f){

        // The float is truncated toward zero, so 42.9 becomes 42. ringProgressView exists only
        // after onCreate, so this must be called once the dialog has been shown.
        ringProgressView.setProgress((int) f);
    }

    @Override
    public void dismiss() {
        if (timer != null) timer.cancel();
        super.dismiss();
    }

}
