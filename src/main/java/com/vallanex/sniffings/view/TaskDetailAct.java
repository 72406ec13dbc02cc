/*
 * Shows the details of one download task, looked up by the "taskId" intent extra, and keeps its
 * file list current while the screen is open. initData loads the DownloadInfo record. initView
 * fills the header and starts a Handler loop that reloads the record from the database and
 * rebuilds the file list once per second until onDestroy removes the pending message. initListen
 * wires the delete, share, copy and play buttons, which all act on mData. initView and initListen
 * dereference mData, so initData must have run before either of them.
 */
package com.vallanex.sniffings.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.vallanex.sniffings.R;
import com.vallanex.sniffings.R2;
import com.vallanex.sniffings.db.table.DBDownloadHelper;
import com.vallanex.sniffings.model.DownloadInfo;
import com.vallanex.sniffings.model.EventBusMessage;
import com.vallanex.sniffings.model.FileListInfo;
import com.vallanex.sniffings.utils.DataParseTools;
import com.vallanex.sniffings.utils.DownloadInit;
import com.vallanex.sniffings.utils.FileUtil;
import com.vallanex.sniffings.utils.ToastUtil;
import com.vallanex.sniffings.utils.VideoFormatUtil;
import com.vallanex.sniffings.view.adapter.DlDetailAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TaskDetailAct extends BaseActivity {

    /**
     * Id of the task shown; every refresh looks the record up again by this id.
     */
    private String mTaskId;
    /**
     * Database record for the task, replaced on every refresh by setFileList, so click handlers
     * see the latest status.
     */
    private DownloadInfo mData;

    @BindView(R2.id.task_detail_file_rv)
    RecyclerView mFileRv;
    @BindView(R2.id.task_detail_null_lin)
    LinearLayout mNullLin;
    @BindView(R2.id.task_detail_null_lin1)
    LinearLayout mMenuLin;

    @BindView(R2.id.task_detail_title_name)
    TextView mFileNameTv;
    @BindView(R2.id.task_detail_title_percent)
    TextView mFilePathTv;
    @BindView(R2.id.task_detail_action_fb_d)
    FloatingActionButton mDeleteFb;
    @BindView(R2.id.task_detail_action_fb_s)
    FloatingActionButton mShareFb;
    @BindView(R2.id.task_detail_action_fb_c)
    FloatingActionButton mCopyFb;
    @BindView(R2.id.task_play)
    Button mPlayBtn;

    @BindView(R2.id.task_detail_title_size)
    TextView mFileSizeTv;
    @BindView(R2.id.task_detail_title_type)
    TextView mTypeTv;

    private DlDetailAdapter dlDetailAdapter;
    // 每秒刷新一次文件列表
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1002){
                setFileList();
                mHandler.sendEmptyMessageDelayed(1002,1000);
            }
        }
    };

    @Override
    protected int getContentId() {
        return R.layout.ac_task_detail;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mTaskId = getIntent().getStringExtra("taskId");
        mData = DBDownloadHelper.getInstance().getDataById(mTaskId);
    }

    @Override
    public void initView() {
        setTitle("任务详情");
        // Starts the refresh loop immediately; the first list build runs on the next pass of the
        // main looper.
        mHandler.sendEmptyMessage(1002);

        // The source page title is preferred as the display name, and the file name is used only
        // when the title is empty.
        if(TextUtils.isEmpty(mData.getSourcePageTitle())){
            mFileNameTv.setText(mData.getFileName());
        }else{
            mFileNameTv.setText(mData.getSourcePageTitle());
        }
        mFileSizeTv.setText(FileUtil.getFormatedFileSize(mData.getFileSize()));
        String filePath = mData.getFileSavePath();
        // Only the primary external storage prefix is stripped, e.g.
        // "/storage/emulated/0/Download/a.mp4" becomes "Download/a.mp4" and is then shown after
        // the "手机存储/" label; any other path is shown in full.
        String fixPath = filePath.replace("/storage/emulated/0/","");
        String path = "<font color='#1DB1F5'>保存地址：</font>"+"手机存储/"+fixPath;
        mFilePathTv.setText(Html.fromHtml(path));
        if(VideoFormatUtil.isPlay(mData.getFileExtension())){
            // 可播放的格式
            mPlayBtn.setVisibility(View.VISIBLE);

        }else{
            // 不可播放的格式
            mPlayBtn.setVisibility(View.GONE);
        }

        // For unfinished tasks the button is hidden whatever the extension check above decided, so
        // only complete, playable files show it.
        if(mData.getStatus().equals("complete")){
            mPlayBtn.setText("本地播放");

        }else{
            mPlayBtn.setVisibility(View.GONE);
            mPlayBtn.setText("在线播放");
        }
    }

    @Override
    public void initListen() {
        // The save path is read once here, when the listeners are set; the delete handler uses
        // this value even after refreshes replace mData.
        String filePath = mData.getFileSavePath();
        mDeleteFb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageDialog.show(TaskDetailAct.this, "提示", "是否删除任务以及源文件？", "确认", "取消")
                        .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                try {
                                    // The task is removed from the download manager before its
                                    // files, then the files are deleted by path.
                                    DownloadInit.downloadManager.deleteTask(mData.getTaskId());
                                    // Tasks of this kind keep up to three sibling files next to
                                    // the save path (".mp4", "1.mp4" and ".mp3" appended), and
                                    // each is deleted only if it exists.
                                    if (mData.isVV()) {
                                        String mergedPath = filePath + ".mp4";
                                        String videoPath = filePath + "1.mp4";
                                        String mp3Path = filePath + ".mp3";
                                        File mergedFile = new File(mergedPath);
                                        if (mergedFile.exists()) {
                                            FileUtil.deleteFile(mergedPath);
                                        }
                                        File videoFile = new File(videoPath);
                                        if (videoFile.exists()) {
                                            FileUtil.deleteFile(videoPath);
                                        }
                                        File mp3File = new File(mp3Path);
                                        if (mp3File.exists()) {
                                            FileUtil.deleteFile(mp3Path);
                                        }
                                    } else {
                                        FileUtil.deleteFile(filePath);
                                    }
                                    Log.e("debug","stop_task");
                                    //通知界面更新
                                    EventBus.getDefault().post(new EventBusMessage(1101));
                                    TaskDetailAct.this.finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return false;
                            }
                        });
            }
        });

        mShareFb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no file exists at the resolved path it is treated as text (such as a link)
                // and shared; otherwise the file itself is handed to another app.
                String path = DataParseTools.getUrlByTaskInfo(mData);
                File file = new File(path);
                if(!file.exists()){
                    DataParseTools.shareText(TaskDetailAct.this, path);
                }else{
                    DataParseTools.openFileThirdApp(TaskDetailAct.this,path);
                }
            }
        });

        mCopyFb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Links on this host are refused with a toast instead of being copied.
                    if(mData.getUrl().contains("media-bucket.oss.example")){
                        Toast.makeText(TaskDetailAct.this,"该视频暂无可用复制地址",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    // 创建普通字符编辑模式的ClipData
                    ClipData mClipData = ClipData.newPlainText("Label", mData.getUrl().replaceAll("%%%","\n"));
                    Toast.makeText(TaskDetailAct.this, "复制成功", Toast.LENGTH_SHORT).show();
                    // 将ClipDate内容放到系统剪贴板里。
                    cm.setPrimaryClip(mClipData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mPlayBtn.setOnClickListener((View v) -> {
            try {
                String path = DataParseTools.getUrlByTaskInfo(mData);
                // Completed tasks are played from the local path through an external intent;
                // otherwise the in-app player gets the path.
                if(mData.getStatus().equals("complete")){
                    DataParseTools.playVideoIntent(this,path);
                }else{
                    PlayAct.startAct(this, path);
                }
            } catch (Exception e) {
                ToastUtil.showToast(this, "文件播放失败"+e.getMessage());
                e.printStackTrace();
            }
        });
    }

    @Override
    public void processLogic() {

    }

    /**
     * Puts the id under the "taskId" key that initData reads back.
     */
    public static void startAct(Context context, String taskId){
        Intent intent = new Intent(context, TaskDetailAct.class);
        intent.putExtra("taskId", taskId);
        context.startActivity(intent);
    }

    /**
     * Rebuilds the file entries from a fresh database read so sizes follow download progress.
     * Exactly one branch runs, and only the image branch can leave the list empty, which is the
     * only case that shows the empty view.
     */
    private void setFileList(){
        try {
            mData = DBDownloadHelper.getInstance().getDataById(mTaskId);
            mTypeTv.setText("类型："+mData.getFileExtension());
            List<FileListInfo> fileListInfoList = new ArrayList<>();
            File fileData = new File(mData.getFileSavePath());
            if(mData.isM3U8()){
                // For M3U8 tasks the size is the running downloaded total, not a file length, and
                // the entry is named after the save path with ".mp4" appended.
                long fileSize = mData.getTotalDownloaded();
                FileListInfo fileListInfo = new FileListInfo();
                fileListInfo.setFileName(fileData.getName()+".mp4");
                fileListInfo.setFileSize(FileUtil.getFormatedFileSize(fileSize));
                fileListInfo.setFileType("m3u8");
                fileListInfoList.add(fileListInfo);
                Log.e("123",FileUtil.getFormatedFileSize(fileSize));
            }else
            if(mData.isImg()){
                mTypeTv.setText("类型：图片");
                // Image tasks hide the action menu and list every file inside the save directory;
                // if the path is not a directory, nothing is added.
                mMenuLin.setVisibility(View.GONE);
                if (fileData.isDirectory()) {
                    File[] files = fileData.listFiles();
                    for (File file:files) {
                        FileListInfo fileListInfo = new FileListInfo();
                        String fileName = file.getName();
                        fileListInfo.setFileName(fileName);
                        fileListInfo.setFileSize(FileUtil.getFormatedFileSize(file.length()));
                        // The type is the text after the last dot, e.g. "a.jpg" gives "jpg"; a
                        // name without a dot gives lastIndexOf -1, so substring(0) returns the
                        // whole name.
                        fileListInfo.setFileType(fileName.substring(fileName.lastIndexOf(".")+1));
                        fileListInfoList.add(fileListInfo);
                    }
                }
            }else
            if(mData.isVV()){
                FileListInfo fileListInfo = new FileListInfo();
                // The ".mp4" file is preferred and the "1.mp4" file is used only when it is
                // absent; a missing file reports length 0.
                File file = new File(mData.getFileSavePath()+".mp4");
                if(!file.exists()){
                    file = new File(mData.getFileSavePath() + "1.mp4");
                }
                String fileName = file.getName();
                fileListInfo.setFileName(fileName);
                fileListInfo.setFileSize(FileUtil.getFormatedFileSize(file.length()));
                fileListInfo.setFileType(fileName.substring(fileName.lastIndexOf(".")+1));
                fileListInfoList.add(fileListInfo);
            }else{
                FileListInfo fileListInfo = new FileListInfo();
                String fileName = fileData.getName();
                fileListInfo.setFileName(fileName);
                fileListInfo.setFileSize(FileUtil.getFormatedFileSize(fileData.length()));
                fileListInfo.setFileType(fileName.substring(fileName.lastIndexOf(".")+1));
                fileListInfoList.add(fileListInfo);
            }
            if(fileListInfoList.size() == 0){
                mNullLin.setVisibility(View.VISIBLE);
            }else{
                mNullLin.setVisibility(View.GONE);
            }
            // The adapter and layout manager are created on the first pass only; later passes just
            // swap the data.
            if(dlDetailAdapter == null){
                dlDetailAdapter = new DlDetailAdapter(fileListInfoList, this);
                mFileRv.setAdapter(dlDetailAdapter);
                mFileRv.setLayoutManager(new LinearLayoutManager(this));
            }else{
                dlDetailAdapter.reload(fileListInfoList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the queued refresh so the one-second loop stops when the screen is destroyed.
        mHandler.removeMessages(1002);
    }
}
