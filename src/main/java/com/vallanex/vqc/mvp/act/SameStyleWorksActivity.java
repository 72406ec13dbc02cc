/*
 * Lists every locally stored generation task, newest first, and keeps the pending ones moving.
 * loadData is the single refresh path, run on start, every 10 seconds, after each service callback
 * and after a delete. It rereads all tasks, redraws the list only when a snapshot string changes,
 * and asks SameStyleTaskService to submit uploading tasks, poll active ones and sync succeeded
 * ones. The adapter is given this class's data list, and click positions index into that list.
 * Tapping a task opens the player screen unless it failed; the delete icon asks for confirmation
 * first.
 */
package com.vallanex.vqc.mvp.act;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.MessageDialog;
import com.vallanex.vqc.R;
import com.vallanex.vqc.databinding.ActivitySameStyleWorksBinding;
import com.vallanex.vqc.mvp.base.BasisActivity;
import com.vallanex.vqc.mvp.fit.SameStyleTaskAdapter;
import com.vallanex.vqc.pojo.RepeatBean;
import com.vallanex.vqc.pojo.SameStyleTaskBean;
import com.vallanex.vqc.utils.SameStyleTaskService;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class SameStyleWorksActivity extends BasisActivity<ActivitySameStyleWorksBinding> {

    private SameStyleTaskAdapter adapter;
    private final Handler handler = new Handler();
    private final List<SameStyleTaskBean> data = new ArrayList<>();
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            loadData();
            handler.postDelayed(this, 10000);
        }
    };
    /**
     * Starts empty, and an empty task list also builds an empty snapshot, so a first load with no
     * tasks takes the else branch and skips setNewData.
     */
    private String lastSnapshot = "";

    private final SameStyleTaskService.TaskCallback taskCallback = new SameStyleTaskService.TaskCallback() {
        @Override
        public void onDone(SameStyleTaskBean task) {
            loadData();
        }

        @Override
        public void onError(SameStyleTaskBean task, String message) {
            loadData();
        }
    };

    @Override
    public void initEvent() {
        setTitle("我的作品");
        adapter = new SameStyleTaskAdapter(data);
        mBinding.rvWorks.setLayoutManager(new LinearLayoutManager(this));
        mBinding.rvWorks.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter, view, position) -> openTask(data.get(position)));
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.ivDelete) {
                confirmDelete(data.get(position));
            }
        });
        loadData();
        // 0, the default, means there is no task to submit on entry.
        int autoSubmitId = getIntent().getIntExtra("auto_submit_id", 0);
        if (autoSubmitId > 0) {
            SameStyleTaskService.submitIfNeeded(this, LitePal.find(SameStyleTaskBean.class, autoSubmitId), taskCallback);
        }
        handler.postDelayed(refreshRunnable, 10000);
    }

    private void loadData() {
        List<SameStyleTaskBean> latest = LitePal.order("createdAt desc").find(SameStyleTaskBean.class);
        // A task with id 3, status UPLOADING and no output adds "3:UPLOADING:0|"; a change in any
        // id, status or output presence changes the string.
        String snapshot = buildSnapshot(latest);
        // 列表结构有变化才整体刷新，否则只更新剩余时间
        if (!snapshot.equals(lastSnapshot)) {
            data.clear();
            data.addAll(latest);
            adapter.setNewData(data);
            lastSnapshot = snapshot;
        } else {
            // The list still gets the fresh rows so updateRemainOnly and the click handlers see
            // current objects, but the adapter is not notified here.
            data.clear();
            data.addAll(latest);
            updateRemainOnly();
        }
        mBinding.emptyView.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
        mBinding.rvWorks.setVisibility(data.isEmpty() ? View.GONE : View.VISIBLE);
        // Runs on every load, so each 10-second pass issues submit, poll or sync again for every
        // task in those states.
        for (SameStyleTaskBean task : data) {
            if ("UPLOADING".equals(task.getStatus())) {
                SameStyleTaskService.submitIfNeeded(this, task, taskCallback);
            } else if (task.isActive()) {
                SameStyleTaskService.poll(this, task, taskCallback);
            } else if ("SUCCEEDED".equals(task.getStatus())) {
                SameStyleTaskService.syncHomeWorkIfNeeded(getApplicationContext(), task);
            }
        }
    }

    private String buildSnapshot(List<SameStyleTaskBean> tasks) {
        StringBuilder builder = new StringBuilder();
        for (SameStyleTaskBean task : tasks) {
            builder.append(task.getId()).append(':')
                    .append(task.getStatus() == null ? "" : task.getStatus()).append(':')
                    .append(TextUtils.isEmpty(task.getOutputUrl()) ? "0" : "1").append('|');
        }
        return builder.toString();
    }

    private void updateRemainOnly() {
        for (int i = 0; i < data.size(); i++) {
            SameStyleTaskBean task = data.get(i);
            if (!task.isActive()) {
                continue;
            }
            // Only rows currently laid out have a holder; rows off screen are skipped.
            RecyclerView.ViewHolder holder = mBinding.rvWorks.findViewHolderForAdapterPosition(i);
            if (holder != null) {
                TextView tvRemain = holder.itemView.findViewById(R.id.tvRemain);
                if (tvRemain != null) {
                    tvRemain.setText(SameStyleTaskService.remainText(task));
                }
            }
        }
    }

    private void openTask(SameStyleTaskBean task) {
        // Failed tasks show their error instead of opening the player; unfinished tasks do open
        // it, where the waiting panel is shown.
        if ("FAILED".equals(task.getStatus())) {
            ToastUtils.showShort(task.getErrorMessage() == null ? "生成失败" : task.getErrorMessage());
            return;
        }
        Intent intent = new Intent(this, SameStylePlayActivity.class);
        intent.putExtra("task_local_id", task.getId());
        startActivity(intent);
    }

    private void confirmDelete(SameStyleTaskBean task) {
        MessageDialog.build(this)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setTitle("删除作品")
                .setMessage("是否删除该同款生成任务？")
                .setOkButton("删除", (dialog, v) -> {
                    // Deletes the task row and the RepeatBean rows whose resource is this task's
                    // id with type "1", then reloads so the list and snapshot drop it.
                    LitePal.delete(SameStyleTaskBean.class, task.getId());
                    LitePal.deleteAll(RepeatBean.class,
                            "resource = ? and type = ?", String.valueOf(task.getId()), "1");
                    loadData();
                    return false;
                })
                .setCancelButton("取消")
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the 10-second refresh so loadData is no longer scheduled after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public int getRootViewId() {
        return R.layout.activity_same_style_works;
    }
}
