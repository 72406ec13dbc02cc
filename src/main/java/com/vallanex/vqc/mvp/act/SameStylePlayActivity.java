/*
 * Shows the progress of one locally stored generation task and plays its output video once the
 * task has succeeded. The task is reread from LitePal by the "task_local_id" extra on each pass.
 * refreshTask runs on start, every 8 seconds and whenever the service reports completion. It
 * either starts playback, shows the failure panel, or shows the waiting panel and asks
 * SameStyleTaskService to submit or poll. A separate one-second tick updates only the
 * remaining-time text, and the playing flag, while set, stops the waiting panel from being redrawn
 * and startPlay from running twice.
 */
package com.vallanex.vqc.mvp.act;

import android.os.Build;
import android.os.Handler;
import android.view.View;

import com.blankj.utilcode.util.BarUtils;
import com.vallanex.sniffings.db.DBPlayHelper;
import com.vallanex.sniffings.utils.StatusBarUtil;
import com.vallanex.sniffings.view.view.VPlayView;
import com.vallanex.vqc.R;
import com.vallanex.vqc.databinding.ActivitySameStylePlayBinding;
import com.vallanex.vqc.mvp.base.BasisActivity;
import com.vallanex.vqc.pojo.SameStyleTaskBean;
import com.vallanex.vqc.utils.SameStyleTaskService;

import org.litepal.LitePal;

import xyz.doikki.videocontroller.StandardVideoController;
import xyz.doikki.videoplayer.ijk.IjkPlayerFactory;
import xyz.doikki.videoplayer.player.ProgressManager;

public class SameStylePlayActivity extends BasisActivity<ActivitySameStylePlayBinding> {

    private VPlayView videoView;
    private int taskLocalId;
    private boolean playing;
    /**
     * Created on the main thread with its looper, so both runnables run on the UI thread and may
     * touch views.
     */
    private final Handler handler = new Handler();
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshTask();
            // Reposts itself, so it repeats every 8 seconds until startPlay or onDestroy removes
            // it.
            handler.postDelayed(this, 8000);
        }
    };
    private final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            updateRemainText();
            // Never removed by startPlay; during playback it keeps firing and updateRemainText
            // returns early.
            handler.postDelayed(this, 1000);
        }
    };

    private final SameStyleTaskService.TaskCallback taskCallback = new SameStyleTaskService.TaskCallback() {
        @Override
        public void onDone(SameStyleTaskBean task) {
            refreshTask();
        }

        @Override
        public void onError(SameStyleTaskBean task, String message) {
            // Errors for tasks not in FAILED status are ignored here, leaving the next refresh to
            // try again.
            if (task != null && "FAILED".equals(task.getStatus())) {
                showFailed(message);
            }
        }
    };

    @Override
    public void initWindowConfig() {
        super.initWindowConfig();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.black));
            getWindow().setNavigationBarColor(getResources().getColor(R.color.black));
        }
    }

    @Override
    public void initEvent() {
        // With 0 or an id that matches no row, refreshTask shows the not-found message.
        taskLocalId = getIntent().getIntExtra("task_local_id", 0);
        mBinding.titleLeftIv.setOnClickListener(v -> finish());
        StatusBarUtil.setStatusBarDarkTheme(this, false);
        BarUtils.setStatusBarColor(this, getResources().getColor(R.color.black));
        refreshTask();
        // The first refresh already ran synchronously above, so the repeating one starts after a
        // full delay.
        handler.postDelayed(refreshRunnable, 8000);
        handler.postDelayed(tickRunnable, 1000);
    }

    private void updateRemainText() {
        if (playing) {
            return;
        }
        SameStyleTaskBean task = LitePal.find(SameStyleTaskBean.class, taskLocalId);
        // Only active tasks get a new countdown; other tasks keep the text last set by showWaiting
        // or showFailed.
        if (task != null && task.isActive()) {
            mBinding.tvRemain.setText(SameStyleTaskService.remainText(task));
        }
    }

    private void refreshTask() {
        SameStyleTaskBean task = LitePal.find(SameStyleTaskBean.class, taskLocalId);
        if (task == null) {
            showFailed("任务不存在");
            return;
        }
        // Success alone is not enough: a null or empty output URL falls through to the waiting
        // branch below.
        if ("SUCCEEDED".equals(task.getStatus()) && task.getOutputUrl() != null && task.getOutputUrl().length() > 0) {
            startPlay(task.getOutputUrl());
            return;
        }
        if ("FAILED".equals(task.getStatus())) {
            showFailed(task.getErrorMessage() == null ? "生成失败" : task.getErrorMessage());
            return;
        }
        showWaiting(task);
        // Results come back through taskCallback, whose onDone calls this method again to pick up
        // the new status.
        if ("UPLOADING".equals(task.getStatus())) {
            SameStyleTaskService.submitIfNeeded(this, task, taskCallback);
        } else if (task.isActive()) {
            SameStyleTaskService.poll(this, task, taskCallback);
        }
    }

    private void showWaiting(SameStyleTaskBean task) {
        // Keeps a later refresh from hiding the player once playback has begun.
        if (playing) {
            return;
        }
        mBinding.playerView.setVisibility(View.GONE);
        mBinding.waitPanel.setVisibility(View.VISIBLE);
        mBinding.progress.setVisibility(View.VISIBLE);
        mBinding.tvWaitTitle.setText(SameStyleTaskService.statusText(task));
        mBinding.tvRemain.setText(SameStyleTaskService.remainText(task));
    }

    private void showFailed(String message) {
        // Cleared so a later successful refresh can still reach startPlay.
        playing = false;
        mBinding.playerView.setVisibility(View.GONE);
        mBinding.waitPanel.setVisibility(View.VISIBLE);
        mBinding.progress.setVisibility(View.GONE);
        mBinding.tvWaitTitle.setText("生成失败");
        mBinding.tvRemain.setText(message);
    }

    private void startPlay(String playUrl) {
        if (playing) {
            return;
        }
        playing = true;
        // Only the 8-second refresh is stopped; the tick keeps running but does nothing while
        // playing.
        handler.removeCallbacks(refreshRunnable);
        mBinding.waitPanel.setVisibility(View.GONE);
        mBinding.playerView.setVisibility(View.VISIBLE);
        videoView = mBinding.playerView;
        videoView.setPlayerFactory(IjkPlayerFactory.create());
        videoView.setUrl(playUrl);
        StandardVideoController controller = new StandardVideoController(this);
        controller.addDefaultControlComponent("", false);
        videoView.setVideoController(controller);
        // Stores playback position per URL through DBPlayHelper and hands it back to the player,
        // so the same output can resume from where it stopped.
        videoView.setProgressManager(new ProgressManager() {
            @Override
            public void saveProgress(String url, long progress) {
                DBPlayHelper.getInstance().addDataOrUpdate(url, progress);
            }

            @Override
            public long getSavedProgress(String url) {
                return DBPlayHelper.getInstance().getDataById(url);
            }
        });
        videoView.start();
        // 3,600,000 ms is one hour (60 × 60 × 1000), so the controls stay up that long once shown.
        controller.setDismissTimeout(3600000);
        controller.startFadeOut();
        controller.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null) {
            videoView.resume();
        }
    }

    @Override
    public void onBackPressed() {
        // The video view gets the back press first; the activity handles it only when the view
        // does not consume it.
        if (videoView == null || !videoView.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes both repeating runnables, so no refresh or tick touches the views after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        if (videoView != null) {
            videoView.pause();
            videoView.release();
            videoView = null;
        }
    }

    @Override
    protected int getNavigationBarColorId() {
        return R.color.black;
    }

    @Override
    public int getRootViewId() {
        return R.layout.activity_same_style_play;
    }

    @Override
    protected boolean useDarkNavigationBarIcons() {
        return false;
    }
}
