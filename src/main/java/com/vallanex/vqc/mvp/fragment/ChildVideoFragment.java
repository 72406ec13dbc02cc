/*
 * Shows a preview player and a download button for videos found from a link. Link results arrive
 * as EventBus messages on the main thread. set_son_video supplies a VideoInfo list, and its first
 * entry becomes the previewed video and the download target. video_destroy releases the player and
 * clears the list, and video_NULL shows the empty hint. The player's tag works as a flag: "t"
 * means the player is set up again on the next link, "f" means it is already set up. Downloads
 * pass a permission check and PayHelper before the task is queued, while GetImageTask fills the
 * preview thumbnail in the background.
 */
package com.vallanex.vqc.mvp.fragment;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.hjq.permissions.OnPermissionCallback;
import com.vallanex.engine.bean.VmMessageEvent;
import com.vallanex.sniffings.model.VideoFormat;
import com.vallanex.sniffings.model.VideoInfo;
import com.vallanex.sniffings.utils.BaiduMTJUtils;
import com.vallanex.sniffings.utils.DownloadInit;
import com.vallanex.sniffings.utils.SnifPermissionTool;
import com.vallanex.sniffings.utils.ToastUtil;
import com.vallanex.sniffings.utils.UUIDUtil;
import com.vallanex.sniffings.utils.XiGuaWebUrlHelper;
import com.vallanex.sniffings.view.dialog.LinkInfoDialog;
import com.vallanex.sniffings.view.dialog.LoadDialog;
import com.vallanex.vqc.R;
import com.vallanex.vqc.databinding.FragmentChildVideoBinding;
import com.vallanex.vqc.mvp.base.BasisFragment;
import com.vallanex.vqc.mvp.base.anno.UserEvent;
import com.vallanex.vqc.pojo.PicParm;
import com.vallanex.vqc.utils.CommonUtils;
import com.vallanex.vqc.utils.DataTools;
import com.vallanex.vqc.utils.PayHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import xyz.doikki.videocontroller.StandardVideoController;
import xyz.doikki.videocontroller.component.PrepareView;
import xyz.doikki.videoplayer.player.VideoView;

@UserEvent
public class ChildVideoFragment extends BasisFragment<FragmentChildVideoBinding> {

    VideoView videoView;
    Button button;
    /**
     * Replaced as a whole by each set_son_video event, so it may hold null; the list dialog shows
     * whatever it currently holds.
     */
    List<VideoInfo> videoInfoArrayList =new ArrayList<>();
    /**
     * First entry of the latest list; the download button acts on it.
     */
    VideoInfo value;

    public static ChildVideoFragment getInstance(){
        return new ChildVideoFragment();
    }

    @Override
    public void initData() {
        videoView = mBinding.player;
        button=mBinding.btnDown;
        // Until a link event arrives, only the searching/loading view is shown.
        mBinding.videoContent.setVisibility(View.GONE);
        mBinding.fgDownloadHintLin.setVisibility(View.GONE);
        mBinding.acSearchLoadLin.setVisibility(View.VISIBLE);
        mBinding.videoContent.setVisibility(View.GONE);
        mBinding.btnList.setVisibility(View.GONE);
        //开始下载
        button.setOnClickListener(v -> {
            // The dialog is feedback only: a timer closes it after 1500 ms whatever happens below.
            LoadDialog loadDialog=new LoadDialog(getContext());
            loadDialog.show();
            Timer timer=new Timer();
            TimerTask timerTask=new TimerTask() {
                @Override
                public void run() {
                    if(loadDialog!=null&&loadDialog.isShowing()){
                        loadDialog.dismiss();
                    }
                }};
                timer.schedule(timerTask,1500);

            // With no selected video or a blank URL, the download is refused with a toast.
            if(ObjectUtils.isEmpty(value)||StringUtils.isBlank(value.getUrl())){
                ToastUtil.showToast(getContext(), getString(R.string.add_task_failed));
                return;
            }
            try {
                //唯一标识
                String uid = value.getSourcePageTitle();
                if (StringUtils.isBlank(uid))
                    uid = UUIDUtil.genUUID();
                String url = value.getUrl();
                // A URL starting with http (which includes https) is downloaded directly after a
                // blank title or file name is filled in and a missing format is set to mp4. Any
                // other URL string is parsed as a JSON VideoInfo with DataTools.gson.
                if (url.startsWith("http")) {
                    if (StringUtils.isBlank(value.getSourcePageTitle()))
                        value.setSourcePageTitle(uid);
                    if (StringUtils.isBlank(value.getFileName()))
                        value.setFileName(uid);
                    if (value.getVideoFormat() == null)
                        value.setVideoFormat(new VideoFormat("mp4"));
                    startDownload(value);
                } else {
                    VideoInfo videoInfo = DataTools.gson.fromJson(url, VideoInfo.class);
                    videoInfo.setSourcePageTitle(uid);
                    startDownload(videoInfo);
                }
            } catch (Exception e) {
                // Parse errors and setup failures are only logged; the user sees only the timed
                // dialog.
                e.printStackTrace();
            }
        });
        //显示列表
        mBinding.btnListB.setOnClickListener(view -> {
            // Lists every video from the last link event, with no listener attached.
            LinkInfoDialog linkInfoDialog =new LinkInfoDialog(getContext(), videoInfoArrayList,null);
            linkInfoDialog.show();
        });
    }

    //开始下载
    public void startDownload(VideoInfo videoInfo) {
        // Nothing happens unless permissions are granted. PayHelper.isThrough gets the source page
        // URL, and its callback records a statistics event and queues the task with
        // DownloadInit.downloadManager.
        SnifPermissionTool.checkVA(getContext(), new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all){
                PayHelper.getInstance().isThrough(videoInfo.getSourcePageUrl(), context, () -> {
                    BaiduMTJUtils.add(context, "qsy_tj", "下载视频");
                    DownloadInit.downloadManager.addTask(getActivity(),videoInfo);
                });
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(VmMessageEvent messageEvent) {
        String message = messageEvent.getMessage();
        Log.i("WMFlow", "ChildVideo.Event msg=" + message);
        //设置链接信息
        if (ObjectUtils.equals(message, "set_son_video")) {
            // The event object is cast unchecked to a list of VideoInfo.
            videoInfoArrayList = (List<VideoInfo>) messageEvent.getObj();
            Log.i("WMFlow", "ChildVideo.SET_SON_VIDEO size=" + (videoInfoArrayList == null ? "null" : videoInfoArrayList.size()));
            // A null or empty list shows the no-result hint, hides the download button and pauses
            // playback.
            if (ObjectUtils.isEmpty(videoInfoArrayList)) {
                Log.w("WMFlow", "ChildVideo.SET_SON_VIDEO empty -> show hint");
                mBinding.fgDownloadHintLin.setVisibility(View.VISIBLE);
                mBinding.acSearchLoadLin.setVisibility(View.GONE);
                mBinding.btnDown.setVisibility(View.GONE);
                videoView.pause();
                return;
            }
            // The list button appears only when the link produced more than one video.
            if(videoInfoArrayList.size()>1){
                //多个
                mBinding.btnList.setVisibility(View.VISIBLE);
            }else{
                mBinding.btnList.setVisibility(View.GONE);
            }
            value =videoInfoArrayList.get(0);
            String suffix = CommonUtils.parseSuffix(value.getUrl());
            Log.i("WMFlow", "ChildVideo.SET_SON_VIDEO url=" + value.getUrl() + " suffix=" + suffix);
            // A parsed suffix containing mp3 counts as audio, e.g. a URL ending in track.mp3, and
            // gets the same hint as an empty result plus a toast.
            if(suffix.contains("mp3")){
                Log.w("WMFlow", "ChildVideo.SET_SON_VIDEO suffix=mp3 -> reject");
                ToastUtils.showShort(getString(R.string.link_no_video));
                mBinding.fgDownloadHintLin.setVisibility(View.VISIBLE);
                mBinding.acSearchLoadLin.setVisibility(View.GONE);
                mBinding.btnDown.setVisibility(View.GONE);
                videoView.pause();
                return;
            }

            //设置视频链接
            Object tag=videoView.getTag();
            Log.i("WMFlow", "ChildVideo.SET_SON_VIDEO videoView.tag=" + tag);
            // The player is configured only when the tag is "t"; the tag is then set to "f" so
            // later events reuse it until video_destroy sets "t" again. Any other tag value skips
            // setup.
            if("t".equals(tag)){
                // PrepareView supplies the thumbnail view, whose image GetImageTask fills after
                // the frame is read.
                PrepareView prepareView = new PrepareView(getActivity());
                prepareView.setClickStart();
                ImageView thumb = prepareView.findViewById(R.id.thumb);
                PicParm picParm = new PicParm(value.getUrl(), thumb);

                new GetImageTask().execute(picParm);
                // URLs containing this host play without headers; all others get headers from
                // XiGuaWebUrlHelper with Host and Connection removed.
                if (value.getUrl().contains("qqaku.com")){
                    videoView.setUrl(value.getUrl());
                }  else {
                    Map<String, String> headMap = XiGuaWebUrlHelper.getInstance().getHeadMap(value.getUrl());
                    headMap.remove("Host");
                    headMap.remove("Connection");
                    Log.i("WMFlow", "ChildVideo.setUrl url=" + value.getUrl() + " headers=" + headMap);
                    videoView.setUrl(value.getUrl(), headMap);
                }
                StandardVideoController controller = new StandardVideoController(getContext());
                controller.addDefaultControlComponent(getString(R.string.video_play), false);
                controller.addControlComponent(prepareView);
                videoView.setVideoController(controller);
            }
            videoView.setTag("f");
            mBinding.fgDownloadHintLin.setVisibility(View.GONE);
            mBinding.acSearchLoadLin.setVisibility(View.GONE);
            mBinding.btnDown.setVisibility(View.VISIBLE);
            mBinding.videoContent.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.VISIBLE);
        }
        //video_destroy
        //清理信息
        else if (ObjectUtils.equals(message, "video_destroy")) {
            // Resets for the next link: the tag returns to "t" so the next set_son_video rebuilds
            // the player, the player is released and the view goes back to searching.
            if(ObjectUtils.isNotEmpty(videoView)){
                videoView.setTag("t");
                //清空已存储的视频
                // A link event that carried no list leaves none to clear.
                if (ObjectUtils.isNotEmpty(videoInfoArrayList))
                    videoInfoArrayList.clear();
                videoView.release();
                mBinding.videoContent.setVisibility(View.GONE);
                mBinding.fgDownloadHintLin.setVisibility(View.GONE);
                mBinding.acSearchLoadLin.setVisibility(View.VISIBLE);
            }
        }
        //video_NULL
        else if (ObjectUtils.equals(message, "video_NULL")) {
            // A link with no video shows the hint instead of the searching view.
            mBinding.fgDownloadHintLin.setVisibility(View.VISIBLE);
            mBinding.acSearchLoadLin.setVisibility(View.GONE);
        }
    }

    @Override
    public int getRootViewId() {
        return R.layout.fragment_child_video;
    }

    //视频缩略图获取
    class GetImageTask extends AsyncTask<PicParm, Integer, Bitmap> {

        /**
         * Set in doInBackground and read in onPostExecute, which runs afterwards on the main
         * thread.
         */
        ImageView thumbImageView;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Bitmap doInBackground(PicParm... picParms) {

            thumbImageView = picParms[0].getImageView();
            String url = picParms[0].getUrl();
            return getVideoThumb(url);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // When no frame could be read, a black background shows instead of an image.
            if (ObjectUtils.isEmpty(bitmap)) {
                thumbImageView.setBackgroundResource(R.color.black);
                return;
            }
            thumbImageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Asks for the frame closest to 3,000,000 µs (3 s); if that gives null, including after an
     * exception, the same retriever is asked for 30,000,000 µs (30 s).
     */
    public Bitmap getVideoThumb(String path) {
        Bitmap sendBitmap = null;
        MediaMetadataRetriever media = new MediaMetadataRetriever();

        try {

            media = new MediaMetadataRetriever();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // The overload with an empty header map is used on API 14 and above.
                media.setDataSource(path, new HashMap<String, String>());
            } else {
                media.setDataSource(path);
            }
            sendBitmap = media.getFrameAtTime(3000000, MediaMetadataRetriever.OPTION_CLOSEST);


        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (null == sendBitmap) {
            sendBitmap = media.getFrameAtTime(30000000, MediaMetadataRetriever.OPTION_CLOSEST);
        }
        return sendBitmap;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When hidden, playback pauses; when shown, only isPlaying is queried, so playback does
        // not resume on its own.
        if (isVisibleToUser){
            if(ObjectUtils.isNotEmpty(videoView)){
                videoView.isPlaying();
            }

        }else {
            if(ObjectUtils.isNotEmpty(videoView)){
                videoView.pause();
            }
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is released when the fragment is destroyed, if it was ever bound.
        if(ObjectUtils.isNotEmpty(videoView)){
            videoView.release();
        }
    }
}
