/*
 * Shows a batch task's progress: a ring and a seek bar with a label, an optional "index / total"
 * box, and a list of finished and failed task names. Worker code calls changeText, completeTask
 * and failTask, which pack their data into a Message and send it to the handler. The handler then
 * applies that data to the views on the thread whose looper it uses. setBatchInfo instead posts
 * straight through runOnUiThread. Each public entry point first checks that the host Activity is
 * neither finishing nor destroyed, so the context passed in must be an Activity; show records a
 * start time that dismiss turns into a logged duration.
 */
package com.vallanex.vqc.mvp.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.vallanex.vqc.R;
import com.vallanex.vqc.mvp.fit.TaskStateAdapter;
import com.vallanex.vqc.mvp.service.DldService;
import com.vallanex.vqc.pojo.TaskBean;
import com.vallanex.vqc.view.RingProgressView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MdPlanDialog extends Dialog {
    /**
     * This dialog's own view, set in onCreate; the handler writes the progress text to it.
     */
    private TextView tvName;

    /**
     * Host passed to the constructor; every guard and the cancel button cast it to Activity, so a
     * non-Activity context throws ClassCastException at those points.
     */
    Context context;
    RingProgressView progress;
    SeekBar seekBar;
    RecyclerView rvTaskList;
    /**
     * Task rows for the list: the handler appends to this list and hands it back to the adapter,
     * and clear only empties it without triggering an adapter refresh.
     */
    List<TaskBean> mData = new ArrayList<>();
    TaskStateAdapter taskStateAdapter;

    // 多任务批量进度显示
    View batchInfoBox;
    TextView tvBatchIndex;
    TextView tvBatchCurrentName;

    /**
     * Only stores the context; views are looked up in onCreate, so the view fields stay null until
     * the dialog is first shown.
     */
    public MdPlanDialog(Context context) {
        super(context, R.style.loadingDialogStyle);
        this.context = context;
    }

    public void clear() {
        mData.clear();
    }

    /**
     * 设置批量进度信息，总任务数不大于 1 时隐藏
     * @param currentIdx  当前第几个任务
     * @param total       总任务数
     * @param currentName 当前任务的名字
     */
    public void setBatchInfo(final int currentIdx, final int total, final String currentName) {
        // Posting through runOnUiThread lets any thread call this, since the views are touched
        // only inside the posted block.
        try {
            if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()) {
                return;
            }
            // batchInfoBox is null until onCreate, so a call made before the first show is dropped
            // rather than queued.
            if (batchInfoBox == null) {
                return;
            }
            ((Activity) context).runOnUiThread(() -> {
                // A single task needs no counter, so a total of 1, 0 or a negative number hides
                // the box.
                if (total <= 1) {
                    batchInfoBox.setVisibility(View.GONE);
                    return;
                }
                batchInfoBox.setVisibility(View.VISIBLE);
                if (tvBatchIndex != null) {
                    // For example, currentIdx 2 and total 5 show "2 / 5"; the index is printed
                    // exactly as given, with no shift from zero-based.
                    tvBatchIndex.setText(currentIdx + " / " + total);
                }
                // A null name leaves the previously shown name in place.
                if (tvBatchCurrentName != null && currentName != null) {
                    tvBatchCurrentName.setText(currentName);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.md_plan_progress);
        progress = findViewById(R.id.progress);
        seekBar = findViewById(R.id.seekBar);
        tvName = findViewById(R.id.tvName);
        rvTaskList = findViewById(R.id.rvTaskList);
        batchInfoBox = findViewById(R.id.batchInfoBox);
        tvBatchIndex = findViewById(R.id.tvBatchIndex);
        tvBatchCurrentName = findViewById(R.id.tvBatchCurrentName);
        // Closes the host activity, not just this dialog.
        findViewById(R.id.dialog_can_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) context).finish();
            }
        });

        //返回后台运行
        findViewById(R.id.tvBackRun).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands DldService a runnable that opens the launcher home screen in a new task,
                // which moves the app to the background.
                DldService.startNofAndService(context, new Runnable() {
                    @Override
                    public void run() {
                        Intent mHomeIntent = new Intent(Intent.ACTION_MAIN);
                        mHomeIntent.addCategory(Intent.CATEGORY_HOME);
                        mHomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ActivityUtils.startActivity(mHomeIntent);
                    }
                });
            }
        });

        // The adapter is built over the same mData list that the handler later appends to and
        // passes back through setNewData.
        taskStateAdapter = new TaskStateAdapter(mData);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        rvTaskList.setLayoutManager(layoutManager);
        rvTaskList.setAdapter(taskStateAdapter);
        // Two seconds after onCreate the load_lin placeholder is hidden and content_lin is shown,
        // posted through the same handler that applies progress updates.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.load_lin).setVisibility(View.GONE);
                findViewById(R.id.content_lin).setVisibility(View.VISIBLE);
            }
        }, 2000);
    }

    /**
     * Can be called from a worker thread because it only builds a message for the handler; any
     * exception, including one from a non-Activity context, is caught and printed.
     */
    public void changeText(String detail, float percent) {
        try {
            if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()) {
                return;
            }
            Log.e("changeText", detail);
            ParmsMessage parmsMessage = new ParmsMessage();
            // The label joins detail, a colon and the float, so ("Copy", 50f) gives "Copy:50.0%"
            // and 42.5f gives "Copy:42.5%".
            parmsMessage.setText(detail + ":" + percent + "%");
            parmsMessage.setValue(percent);
            Message message = Message.obtain();
            // 24 selects the progress branch in handleMessage; 40 and 56 below select the
            // completed and failed branches.
            message.what = 24;
            message.obj = parmsMessage;
            handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike changeText, this has no try block, so a ClassCastException from the guard reaches the
     * caller.
     */
    public void completeTask(String detail) {
        if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()) {
            return;
        }
        ParmsMessage parmsMessage = new ParmsMessage();
        parmsMessage.setText(detail);
        Message message = Message.obtain();
        message.what = 40;
        message.obj = parmsMessage;
        handler.sendMessage(message);
    }

    /**
     * Same flow as completeTask, but code 56 makes the handler flag the row as failed.
     */
    public void failTask(String detail) {
        if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()) {
            return;
        }
        ParmsMessage parmsMessage = new ParmsMessage();
        parmsMessage.setText(detail);
        Message message = Message.obtain();
        message.what = 56;
        message.obj = parmsMessage;
        handler.sendMessage(message);
    }


    /**
     * The no-argument Handler binds to the looper of the thread that constructs the dialog, so the
     * dialog must be built on the main thread for these view updates to run there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                super.handleMessage(msg);
                // Messages still queued when the activity starts finishing are dropped here.
                if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()) {
                    return;
                }
                ParmsMessage params = null;
                // Only this branch checks params for emptiness; the other two branches use params
                // directly, so a message whose obj is not a ParmsMessage throws there and the
                // catch below skips adding the row.
                if (msg.what == 24) {
                    if (msg.obj instanceof ParmsMessage) {
                        params = (ParmsMessage) msg.obj;
                    }
                    if (ObjectUtils.isNotEmpty(params)) {
                        tvName.setText(params.getText());
                        // The cast truncates toward zero, so 99.9 shows as 99.
                        progress.setProgress((int) params.getValue());
                        // The animated setProgress exists only from API 24, so on older releases
                        // the seek bar stays unchanged while the ring still moves.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            seekBar.setProgress((int) params.getValue(), true);
                        }
                    }

                } else if (msg.what == 40) {
                    if (msg.obj instanceof ParmsMessage) {
                        params = (ParmsMessage) msg.obj;
                    }
                    // Each call appends one row, and nothing here removes duplicates, so repeating
                    // a name gives repeated rows.
                    TaskBean bean = new TaskBean();
                    bean.setComplete(true);
                    bean.setTaskName(params.getText());
                    mData.add(bean);
                    taskStateAdapter.setNewData(mData);
                    if (ObjectUtils.isNotEmpty(mData)) {
                        rvTaskList.setVisibility(View.VISIBLE);
                    } else {
                        rvTaskList.setVisibility(View.GONE);
                    }
                } else if (msg.what == 56) {
                    if (msg.obj instanceof ParmsMessage) {
                        params = (ParmsMessage) msg.obj;
                    }
                    TaskBean bean = new TaskBean();
                    bean.setFail(true);
                    bean.setTaskName(params.getText());
                    mData.add(bean);
                    taskStateAdapter.setNewData(mData);
                    if (ObjectUtils.isNotEmpty(mData)) {
                        rvTaskList.setVisibility(View.VISIBLE);
                    } else {
                        rvTaskList.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Wall-clock milliseconds recorded at the last show and read by dismiss.
     */
    long time;

    @Override
    public void dismiss() {
        // Dismiss is skipped entirely while the activity is finishing or destroyed.
        if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()) {
            return;
        }
        Date date = new Date();
        // The Date only carries the elapsed milliseconds, and dividing by 1000 truncates, so 3,500
        // ms logs "3s"; if show returned early, time is still 0 and the log holds seconds since
        // the epoch.
        date.setTime(new Date().getTime() - time);
        long ls = date.getTime() / 1000;
        Log.e("hsTime", ls + "s");
        super.dismiss();
    }

    @Override
    public void show() {
        if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()) {
            return;
        }
        // Recorded before super.show, which also runs onCreate on the first call.
        time = new Date().getTime();
        super.show();
    }
}
