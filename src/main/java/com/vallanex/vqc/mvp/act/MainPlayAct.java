/*
 * Plays one video in a player view with a standard controller. initEvent checks the "url" extra
 * first and closes the screen if it is unusable. Otherwise it sets up the player and starts
 * playback. The lifecycle methods pause, resume and release the same player, and back presses are
 * offered to the player before the activity handles them.
 */
package com.vallanex.vqc.mvp.act;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.vallanex.vqc.R;
import com.vallanex.vqc.mvp.base.BasisActivity;

import java.io.File;

import xyz.doikki.videocontroller.StandardVideoController;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * Plays the local file or the http(s) address given in the "url" extra; BasisActivity paints its
 * bars black by this class's name.
 */
public class MainPlayAct extends BasisActivity {

    VideoView videoView;

    @Override
    public int getRootViewId() {
        return R.layout.activity_video_play;
    }

    @Override
    public void initEvent() {
        findViewById(R.id.title_left_iv).setOnClickListener(v -> finish());
        String url = getIntent().getStringExtra("url");
        // Examples: a null or empty extra fails. "/sdcard/a.mp4" fails when no such file exists.
        // Any string that starts with "http" passes with no file check.
        if (ObjectUtils.isEmpty(url) || (!url.startsWith("http") && !new File(url).exists())) {
            ToastUtils.showShort(getString(R.string.play_file_missing));
            finish();
            return;
        }
        // On the early return above, videoView stays null, which is why every lifecycle method
        // checks it first.
        videoView = findViewById(R.id.player);
        videoView.setUrl(url);
        StandardVideoController controller = new StandardVideoController(this);
        // The controller title is the last path segment, so for a web address it is the text after
        // the final slash.
        controller.addDefaultControlComponent(new File(url).getName(), false);
        videoView.setVideoController(controller);
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null) videoView.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null) videoView.release();
    }

    @Override
    public void onBackPressed() {
        // The player's onBackPressed returns true when it used the press itself; only otherwise
        // does the activity close.
        if (videoView == null || !videoView.onBackPressed()) super.onBackPressed();
    }
}
