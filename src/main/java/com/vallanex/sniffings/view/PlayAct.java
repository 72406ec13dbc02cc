/*
 * Plays the address passed in the url extra, remote or local, with the player library's standard
 * controller, and ties playback to the activity lifecycle: pause in onPause, resume in onResume,
 * release in onDestroy. All setup happens in initView, and the other hooks are empty.
 */
package com.vallanex.sniffings.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vallanex.sniffings.R;

import java.io.File;

import xyz.doikki.videocontroller.StandardVideoController;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * Streams a sniffed or unfinished download's address, or plays a local file.
 */
public class PlayAct extends BaseActivity {

    VideoView videoView;

    public static void startAct(Context context, String url) {
        Intent intent = new Intent(context, PlayAct.class);
        intent.putExtra("url", url);
        // Starting from a context that is not an activity needs the new-task flag.
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getContentId() {
        return R.layout.activity_video_play;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public void initView() {
        String url = getIntent().getStringExtra("url");
        videoView = findViewById(R.id.player);
        videoView.setUrl(url);
        StandardVideoController controller = new StandardVideoController(this);
        // The controller's title is the last path segment of the url, for example "a.mp4" for
        // /x/a.mp4, or empty when no url was passed.
        controller.addDefaultControlComponent(url == null ? "" : new File(url).getName(), false);
        videoView.setVideoController(controller);
        videoView.start();
    }

    @Override
    public void initListen() {
        findViewById(R.id.title_left_iv).setOnClickListener(v -> finish());
    }

    @Override
    public void processLogic() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The null checks in these lifecycle methods cover an initView that threw before videoView
        // was assigned.
        if (videoView != null) videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null) videoView.resume();
    }

    @Override
    protected void onDestroy() {
        if (videoView != null) videoView.release();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The player handles back first, for example to leave full screen, and the activity closes
        // only when the player does not consume it.
        if (videoView == null || !videoView.onBackPressed()) super.onBackPressed();
    }
}
