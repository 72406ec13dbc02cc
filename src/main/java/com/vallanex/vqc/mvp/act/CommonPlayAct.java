/*
 * Plays a preview video with a standard controller and can offer a download. When the "download"
 * extra is set, initData shows the button and starts a VideoSniffer that reads DetectedVideoInfo
 * items from a shared queue. A button click shows a loading dialog, and only after PayHelper's
 * check passes is the download URL queued. Each sniffed result becomes a download task and closes
 * the dialog. initView plays PlayUrl, which initData reads from the intent. The player is paused
 * in onPause, resumed in onResume and released, along with the sniffer, in onDestroy.
 */
package com.vallanex.vqc.mvp.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vallanex.sniffings.model.DetectedVideoInfo;
import com.vallanex.sniffings.model.VideoInfo;
import com.vallanex.sniffings.utils.DownloadInit;
import com.vallanex.sniffings.utils.VideoSniffer;
import com.vallanex.sniffings.view.BaseActivity;
import com.vallanex.sniffings.view.dialog.LoadDialog;
import com.vallanex.vqc.R;
import com.vallanex.vqc.utils.PayHelper;

import java.util.concurrent.LinkedBlockingQueue;

import xyz.doikki.videocontroller.StandardVideoController;
import xyz.doikki.videoplayer.player.VideoView;

public class CommonPlayAct extends BaseActivity {


    TextView mdownloadbtn;

    VideoView videoView;
    private VideoSniffer mVideoSniffer;   //视频嗅探器
    /**
     * Handoff between the click handler, which adds items, and the sniffer, which reads them; the
     * queue is unbounded.
     */
    private LinkedBlockingQueue<DetectedVideoInfo> detectedTaskUrlQueue=new LinkedBlockingQueue<DetectedVideoInfo>(); //待嗅探的视频队列
    private boolean bShowDownload;   //是否显示下载

    @Override
    public void initData(Bundle savedInstanceState) {
        mdownloadbtn=findViewById(R.id.btnDown);
        videoView=findViewById(R.id.player);
        mTitle=getIntent().getStringExtra("title");
        PlayUrl= getIntent().getStringExtra("preview_url");
        mDownloadUrl = getIntent().getStringExtra("download_url");
        bShowDownload = getIntent().getBooleanExtra("download", false);

        if(bShowDownload){
            mdownloadbtn.setVisibility(View.VISIBLE);
            // The sniffer exists only in download mode; otherwise mVideoSniffer stays null, which
            // onDestroy checks.
            mVideoSniffer =new VideoSniffer(detectedTaskUrlQueue, new VideoSniffer.IDetectedDataCallBack() {
                @Override
                public void detectedResult(VideoInfo videoInfo) {
                    // Adds the found video to the download manager, then closes the loading dialog
                    // if it is still open.
                    DownloadInit.downloadManager.addTask(CommonPlayAct.this,videoInfo);
                    if(null!=loadDialog&&loadDialog.isShowing()){
                        loadDialog.dismiss();
                    }
                }
            });
            mVideoSniffer.startSniffer();
        }

    }

    @Override
    public void initView() {
          videoView.setUrl(PlayUrl); //设置视频地址
          StandardVideoController controller = new StandardVideoController(this);
          controller.addDefaultControlComponent("视频播放", false);
          videoView.setVideoController(controller); //设置控制器
          videoView.start(); //开始播放
    }

    @Override
    public void processLogic() {

    }

    @Override
    protected int getContentId() {
        return R.layout.ac_test;
    }

    @Override
    public void initListen() {
        mdownloadbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is made on each click; the field keeps only the latest one for the
                // callbacks to dismiss.
                loadDialog = new LoadDialog(CommonPlayAct.this);
                loadDialog.show();
                // The download URL is queued only if PayHelper runs this callback; until a result
                // arrives or the screen resumes, the dialog stays open.
                PayHelper.getInstance().isThrough(mDownloadUrl, CommonPlayAct.this, new Runnable() {
                    @Override
                    public void run() {
                        // Queuing the item is what hands the download URL and title to the
                        // sniffer.
                        detectedTaskUrlQueue.add( new DetectedVideoInfo(mDownloadUrl,mDownloadUrl,mTitle));
                    }
                });
            }
        });
    }
    String mTitle;
    String mDownloadUrl;
    String PlayUrl;

    LoadDialog loadDialog;

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView .pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes a loading dialog that is still open when the screen returns to the foreground.
        if(null!=loadDialog&&loadDialog.isShowing()){
            loadDialog.dismiss();
        }
        if (videoView != null) {
            videoView .resume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            videoView.release();
        }
        // Stops the sniffer, which is started only in download mode.
        if(null!=mVideoSniffer){
            mVideoSniffer.stopSniffer();
        }
    }

    @Override
    public void onBackPressed() {
        // The player handles the back press first; the activity closes only when the player does
        // not consume it.
        if (videoView != null && !videoView.onBackPressed()) {
            super.onBackPressed();
        }
    }


    public static void startAct(Context context, String url) {
        Intent intent = new Intent(context, CommonPlayAct.class);
        intent.putExtra("preview_url", url);
        context.startActivity(intent);
    }
    /**
     * Opens in download mode: title, preview URL to play, download URL to sniff, and the flag that
     * shows the button.
     */
    public static void startActShowDownload(Context context, String title, String previewUrl,String downUrl) {
        Intent intent = new Intent(context, CommonPlayAct.class);
        intent.putExtra("title", title);
        intent.putExtra("preview_url", previewUrl);
        intent.putExtra("download_url", downUrl);
        intent.putExtra("download",true);   //显示下载按钮
        context .startActivity(intent);
    }


}
