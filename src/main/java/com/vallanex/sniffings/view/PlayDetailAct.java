/*
 * Displays one saved download task and plays it. The task record is loaded by the id in the
 * launching Intent, and its size, save path, time and title fill the views. The video view plays
 * the task's address and saves progress per URL through DBPlayHelper, and buttons delete the task,
 * save it to the gallery or share it. A self-reposting handler message re-reads the record about
 * once a second and rebuilds a file entry for each task kind, showing or hiding the empty view.
 * initData must run before initView and initListen because both dereference mData, and onDestroy
 * releases the player and cancels the repeating message.
 */
package com.vallanex.sniffings.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.vallanex.sniffings.R;
import com.vallanex.sniffings.db.DBPlayHelper;
import com.vallanex.sniffings.db.table.DBDownloadHelper;
import com.vallanex.sniffings.model.DownloadInfo;
import com.vallanex.sniffings.model.EventBusMessage;
import com.vallanex.sniffings.model.FileListInfo;
import com.vallanex.sniffings.utils.DataParseTools;
import com.vallanex.sniffings.utils.DownloadInit;
import com.vallanex.sniffings.utils.FileUtil;
import com.vallanex.sniffings.utils.NetWorkHelper;
import com.vallanex.sniffings.view.dialog.LoadDialog;
import com.vallanex.sniffings.view.view.VPlayView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import xyz.doikki.videocontroller.StandardVideoController;
import xyz.doikki.videoplayer.player.ProgressManager;

/**
 * 下载任务详情
 * 已完成,正在下载
 */
public class PlayDetailAct extends BaseActivity {

    @BindView(R.id.ac_download_detail_size_tv)
    TextView mFileSizeTv;
    @BindView(R.id.ac_download_detail_share_btn)
    FloatingActionButton mShareBtn;
    @BindView(R.id.ac_detail_dlan_btn)
    Button mDlanBtn;
    @BindView(R.id.ac_detail_link_btn)
    Button mLinkBtn;
    /**
     * Bound to the play button id, but its click listener shares the file exactly as mShareBtn
     * does.
     */
    @BindView(R.id.ac_detail_play_btn)
    Button mShareBtn1;
    @BindView(R.id.ac_detail_save_path)
    TextView mFilePathTv;
    @BindView(R.id.ac_detail_null_lin)
    LinearLayout mNullLin;
    @BindView(R.id.ac_download_detail_delete_btn)
    FloatingActionButton mDeleteFb;
    @BindView(R.id.ac_download_detail_type_tv)
    TextView mTimeTv;
    @BindView(R.id.ac_detail_play_lin)
    LinearLayout mMenuLin;
    @BindView(R.id.player)
    VPlayView videoView;
    @BindView(R.id.title_left_iv)
    ImageView mBackIv;
    @BindView(R.id.title_name_tv)
    TextView mNameTv;
    /**
     * Created in initView; onConfigurationChanged calls into it, so it must exist before an
     * orientation change is delivered.
     */
    StandardVideoController controller;
    /**
     * Loaded in initData and replaced on every setFileList tick, so the share and gallery
     * listeners read the latest record when clicked.
     */
    private DownloadInfo mData;
    private String mTaskId;
    /**
     * Set to true after a switch to landscape and to false after a switch back to portrait.
     */
    private boolean mStateVideo;//横竖屏样式

    @Override
    protected int getContentId() {
        return R.layout.ac_play_detail;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The key "taskId" matches the extra written by startAct.
        this.mTaskId = getIntent().getStringExtra("taskId");
        this.mData = DBDownloadHelper.getInstance().getDataById(mTaskId);
    }

    /**
     * Message 1002 runs setFileList and then reposts itself with a 1000 ms delay, giving a refresh
     * about once a second until onDestroy removes pending 1002 messages.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1002) {
                setFileList();
                mHandler.sendEmptyMessageDelayed(1002, 1000);
            }
        }
    };

    @Override
    public void processLogic() {

    }

    @Override
    public void initView() {

        // Starts the refresh loop; the message is handled on the main looper after initView
        // returns.
        mHandler.sendEmptyMessage(1002);
        mFileSizeTv.setText("大小：" + FileUtil.getFormatedFileSize(mData.getFileSize()));
        // Shortens the path for display: "/storage/emulated/0/Download/a.mp4" becomes
        // "Download/a.mp4", "/data/user/0/x" becomes "/data/data/x", and any "//" collapses to
        // "/".
        String path = mData.getFileSavePath().replace("/storage/emulated/0/", "")
                .replace("/data/user/0/", "/data/data/").replaceAll("//", "/");
        // Only the label is coloured; the path follows as plain text.
        mFilePathTv.setText(Html.fromHtml("<font color='#1DB1F5'>保存地址：</font>" + path));
        mTimeTv.setText(mData.getUpdateTime());

        // Falls back to the file name when the source page title is null or empty; the same title
        // is given to the controller.
        String title = TextUtils.isEmpty(mData.getSourcePageTitle()) ? mData.getFileName() : mData.getSourcePageTitle();
        mNameTv.setText(title);
        String url = DataParseTools.getUrlByTaskInfo(mData);

        // Addresses containing "bili" are played with the request headers NetWorkHelper builds for
        // that URL, and all others without headers.
        if (url.contains("bili")) {
            Map<String, String> headers = NetWorkHelper.getInstance().getHeadMap(url);
            videoView.setUrl(url, headers); //设置视频地址
        } else {
            videoView.setUrl(url);
        }
        controller = new StandardVideoController(this);
        controller.addDefaultControlComponent(title, false);

        videoView.setVideoController(controller); //设置控制器
        // Playback position is stored and looked up by URL in DBPlayHelper, so reopening the same
        // address resumes there; the delete handler removes the same key.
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
        videoView.start(); //开始播放，不调用则不自动播放

        // 3600000 ms is one hour, which keeps the controls visible in portrait;
        // onConfigurationChanged switches to 4000 ms in landscape and back to one hour in
        // portrait.
        controller.setDismissTimeout(3600000);
        controller.startFadeOut();
        controller.show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            controller.setDismissTimeout(4000);
            mStateVideo = true;
        } else {
            controller.setDismissTimeout(3600000);
            mStateVideo = false;
        }
        controller.startFadeOut();
    }

    @Override
    public void initListen() {
        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Captured once when the listeners are set, so delete uses this path even though
        // setFileList later reloads mData.
        final String savePath = mData.getFileSavePath();
        mDeleteFb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MessageDialog.show(PlayDetailAct.this, "提示", "是否删除任务以及源文件？", "确认", "取消")
                        .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                try {
                                    // VV tasks can leave up to three sibling files. For a save
                                    // path "/x/v" these are "/x/v.mp4", "/x/v1.mp4" and
                                    // "/x/v.mp3", and each is deleted only if it exists. Other
                                    // tasks delete the save path itself.
                                    DownloadInit.downloadManager.deleteTask(mData.getTaskId());
                                    if (mData.isVV()) {
                                        String mergedPath = savePath + ".mp4";
                                        String videoPath = savePath + "1.mp4";
                                        String mp3Path = savePath + ".mp3";
                                        if (new File(mergedPath).exists()) {
                                            FileUtil.deleteFile(mergedPath);
                                        }
                                        if (new File(videoPath).exists()) {
                                            FileUtil.deleteFile(videoPath);
                                        }
                                        if (new File(mp3Path).exists()) FileUtil.deleteFile(mp3Path);
                                    } else {
                                        FileUtil.deleteFile(savePath);
                                    }

                                    // Removes the saved playback position under the same URL key
                                    // that the ProgressManager uses.
                                    DBPlayHelper.getInstance().deleteDataByUrl(DataParseTools.getUrlByTaskInfo(mData));
                                    EventBus.getDefault().post(new EventBusMessage(1101));
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return false;
                            }
                        });

            }
        });

        mLinkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves the file at the task's address to the gallery on a background thread. The
                // completion callback hops to the UI thread, then waits 1500 ms before showing the
                // toast and dismissing the loading dialog.
                final String filePath = DataParseTools.getUrlByTaskInfo(mData);
                final File file = new File(filePath);
                final LoadDialog loadDialog = new LoadDialog(PlayDetailAct.this);
                loadDialog.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        DataParseTools.saveVideoToGallery(PlayDetailAct.this, file, new Runnable() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(PlayDetailAct.this, "视频已保存到相册", Toast.LENGTH_SHORT).show();
                                                loadDialog.dismiss();
                                            }
                                        }, 1500);
                                    }
                                });
                            }
                        });
                    }
                }).start();
            }
        });
        // If the address is not an existing local file, for example a remote URL, it is shared as
        // text; otherwise the video file itself is shared.
        mShareBtn1.setOnClickListener((v) -> {
            String filePath = DataParseTools.getUrlByTaskInfo(mData);
            File file = new File(filePath);
            if (!file.exists()) {
                DataParseTools.shareText(this, filePath);
            } else {
                DataParseTools.shareVideoFile(this, file);
            }
        });
        mShareBtn.setOnClickListener((v) -> {
            String filePath = DataParseTools.getUrlByTaskInfo(mData);
            File file = new File(filePath);
            if (!file.exists()) {
                DataParseTools.shareText(this, filePath);
            } else {
                DataParseTools.shareVideoFile(this, file);
            }
        });
    }

    /**
     * Starts this activity with the task id that initData reads back under "taskId".
     */
    public static void startAct(Context mActivity, String taskId) {
        Intent intent = new Intent(mActivity, PlayDetailAct.class);
        intent.putExtra("taskId", taskId);
        mActivity.startActivity(intent);
    }


    /**
     * Re-reads the task record and builds one list entry for each file kind; only the list's size
     * is used here, to toggle the empty view.
     */
    private void setFileList() {
        // Exceptions are caught and printed, so the handler still reposts message 1002 and the
        // refresh loop continues after a failed tick.
        try {
            List<FileListInfo> fileList = new ArrayList<>();
            mData = DBDownloadHelper.getInstance().getDataById(mTaskId);
            File parentFile =  new File(mData.getFileSavePath());
            // For m3u8 tasks, one entry is named after the save directory plus ".mp4", sized by
            // the record's total downloaded bytes.
            if (mData.isM3U8()) {
                long size = mData.getTotalDownloaded();
                FileListInfo fileListInfo = new FileListInfo();
                fileListInfo.setFileName(parentFile.getName() + ".mp4");
                fileListInfo.setFileSize(FileUtil.getFormatedFileSize(size));
                fileListInfo.setFileType("m3u8");
                fileList.add(fileListInfo);
                Log.e("123", FileUtil.getFormatedFileSize(size));
            } else if (mData.isImg()) {
                mMenuLin.setVisibility(View.GONE);
                if (parentFile.isDirectory()) {
                    File[] files = parentFile.listFiles();
                    for (File file : files) {
                        FileListInfo fileListInfo = new FileListInfo();
                        String fileName = file.getName();
                        fileListInfo.setFileName(fileName);
                        fileListInfo.setFileSize(FileUtil.getFormatedFileSize(file.length()));
                        fileListInfo.setFileType(fileName.substring(fileName.lastIndexOf(".") + 1));
                        fileList.add(fileListInfo);
                    }
                }
            } else if (mData.isVV()) {
                // Prefers the merged "<path>.mp4" and falls back to "<path>1.mp4"; File.length()
                // reports 0 when neither file exists.
                FileListInfo fileListInfo = new FileListInfo();
                File file = new File(mData.getFileSavePath()+".mp4");
                if(!file.exists()) {
                    file = new File(mData.getFileSavePath()+"1.mp4");
                }
                String fileName = file.getName();
                fileListInfo.setFileName(fileName);
                fileListInfo.setFileSize(FileUtil.getFormatedFileSize(file.length()));
                fileListInfo.setFileType(fileName.substring(fileName.lastIndexOf(".") + 1));
                fileList.add(fileListInfo);
            }
            else {
                // For plain downloads, the save path itself is the single file.
                FileListInfo fileListInfo = new FileListInfo();
                String fileName = parentFile.getName();
                fileListInfo.setFileName(fileName);
                fileListInfo.setFileSize(FileUtil.getFormatedFileSize(parentFile.length()));
                fileListInfo.setFileType(fileName.substring(fileName.lastIndexOf(".") + 1));
                fileList.add(fileListInfo);
            }
            // Only the image branch can leave the list empty, when the save path is not a
            // directory or the directory holds no files.
            if (fileList.size() == 0) {
                mNullLin.setVisibility(View.VISIBLE);
            } else {
                mNullLin.setVisibility(View.GONE);
            }
            if (videoView.getUrl().startsWith("http")) {
                DownloadInfo downloadInfo=DBDownloadHelper.getInstance().getDataById(mData.getTaskId());
                if(downloadInfo.getStatus().equals("complete")) {
                    videoView.getCurrentPosition();
                    DataParseTools.getUrlByTaskInfo(downloadInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        Log.e("lxy_test11", "onDestroy111");
        // Releases the player first; releasePlay nulls videoView, so the null checks in onPause,
        // onResume and onBackPressed skip it afterwards.
        releasePlay();
        mHandler.removeMessages(1002);
        super.onDestroy();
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
    public void onBackPressed() {
        // The player's own back handling, such as leaving fullscreen, takes priority; the activity
        // closes only when the player does not consume the press.
        if (videoView != null && !videoView.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * Pauses, releases and drops the player so it is not used again; a second call does nothing
     * because videoView is already null.
     */
    public void releasePlay() {
        if (videoView != null) {
            Log.e("lxy_test11", "videoView");
            videoView.pause();
            videoView.release();
            videoView = null;
        }
    }

}
