/*
 * Plays the video named by the "videoPath" extra under a movable crop rectangle and a two-thumb
 * range bar, then turns the chosen area and time span into a MosicParm that is posted on the
 * EventBus before the host activity closes. A Timer ticks every 50 ms and sends messages to the
 * handler, which keeps the duration, the start label and the left thumb in step with playback
 * unless the user is dragging a thumb (isTouch). A one-off message 500 ms after setup measures the
 * player, stores its size in SPUtils and sizes the crop overlay to it. The bar works in
 * thousandths of the video, and the duration is kept in whole seconds.
 */
package com.vallanex.vqc.mvp.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.isseiaoki.simplecropview.CropImageView;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.vallanex.engine.bean.VmMessageEvent;
import com.vallanex.sniffings.db.table.DBDownloadHelper;
import com.vallanex.sniffings.model.DownloadInfo;
import com.vallanex.sniffings.utils.UUIDUtil;
import com.vallanex.vqc.R;
import com.vallanex.vqc.databinding.FragmentWaterRemoveBinding;
import com.vallanex.vqc.mvp.act.BearingActivity;
import com.vallanex.vqc.mvp.base.BasisFragment;
import com.vallanex.vqc.mvp.base.anno.UserEvent;
import com.vallanex.vqc.mvp.dialog.RemoveDialog;
import com.vallanex.vqc.pojo.MosicParm;
import com.vallanex.vqc.utils.CommonUtils;
import com.vallanex.vqc.utils.DateUtil;
import com.vallanex.vqc.view.CropVideoView;
import com.mobile.ffmpeg.util.FFmpegAsyncUtils;
import com.mobile.ffmpeg.util.FFmpegExecuteCallback;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import xyz.doikki.videoplayer.player.AndroidMediaPlayerFactory;
import xyz.doikki.videoplayer.player.BaseVideoView;
import xyz.doikki.videoplayer.player.VideoView;

@UserEvent()
public class RemoveWaterFragment extends BasisFragment<FragmentWaterRemoveBinding> {
    /**
     * Creates a fresh instance with no arguments; the video path is read later from the host's
     * intent in initData.
     */
    public static RemoveWaterFragment getInstance() {
        return new RemoveWaterFragment();
    }

    /**
     * Replaced in initData by the intent's "videoPath" extra before the player or the remove
     * button use it.
     */
    String path = "/storage/emulated/0/.aaas/test.mp4";
    CropVideoView cropVideoView;
    CropImageView imageView;
    RangeSeekBar rangeSeekBar;
    VideoView videoView;
    ImageButton imageButton;
    TextView tvStart, tvEnd;
    RemoveDialog dialog;
    FFmpegAsyncUtils fFmpegAsyncUtils;

    @Override
    public void initData() {
        // Zeroed so readers of these keys see 0 until the getWidthFrom message stores the measured
        // player size.
        SPUtils.getInstance().put("view_width", 0);
        SPUtils.getInstance().put("view_height", 0);
        videoView = mBinding.player;
        cropVideoView = mBinding.box;
        imageView = mBinding.cropImageView;
        rangeSeekBar = mBinding.sbRange;
        imageButton = mBinding.btnPlay;
        tvEnd = mBinding.tvEnd;
        tvStart = mBinding.tvStart;

        videoView.setPlayerFactory(AndroidMediaPlayerFactory.create());
        imageView.setInitialFrameScale(0.5f);
        // The crop view is stretched over the player's area, so its rectangle is in the same view
        // pixels that the remove button later scales to video pixels.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Every conversion below reads thumb values as thousandths of the video (value / 1000f *
        // duration).
        rangeSeekBar.setProgress(0, 100);
        path = getIntent().getStringExtra("videoPath");
        dialog = new RemoveDialog(getActivity());
        dialog.setCanceledOnTouchOutside(false);
        rangeSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                if (isFromUser) {
                    LogUtils.d(leftValue + " -onRangeChanged- " + rightValue);
                    // Thumb value to seconds, e.g. 250 with a 40 s video gives 10 s; the cast
                    // applies to videoStart before the multiply, so the seek lands on a whole
                    // second (10000 ms).
                    float videoStart = leftValue / 1000f * duration;
                    videoView.seekTo((long) videoStart * 1000);//毫秒
                    float videoEnd = rightValue / 1000f * duration;
                    tvStart.setText(CommonUtils.calculateTime((int) videoStart));
                    tvEnd.setText(CommonUtils.calculateTime((int) videoEnd));
                }
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
                // Stops the timer-driven updates from moving the thumbs while the user drags; only
                // a tap on the play button clears it again.
                isTouch = true;
                videoView.pause();
                updateState();
                if (isLeft) {
                    float progress = view.getLeftSeekBar().getProgress();
                    LogUtils.d("isLeft:" + progress);
                    float videoStart = progress / 1000f * duration;
                    videoView.seekTo((long) videoStart * 1000);//毫秒
                    tvStart.setText(CommonUtils.calculateTime((int) videoStart));
                } else {
                    // Dragging the right thumb only updates the end label; playback stays where it
                    // is.
                    float progress = view.getRightSeekBar().getProgress();
                    float videoEnd = progress / 1000f * duration;
                    tvEnd.setText(CommonUtils.calculateTime((int) videoEnd));
                }
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
            }
        });
        mBinding.titleLeftIv.setOnClickListener(view -> {
            finish();
        });
        videoView.setUrl(path);
        videoView.setVideoController(null);
        videoView.start();
        videoView.setScreenScaleType(VideoView.SCREEN_SCALE_DEFAULT);
        imageButton.setOnClickListener(view -> {
            boolean play = videoView.isPlaying();
            // Lets the position ticks move the left thumb and start label again after a drag.
            isTouch = false;
            if (play) {
                // The icon shows what the next tap will do: play while paused, pause while
                // playing.
                imageButton.setImageResource(R.drawable.ic_baseline_play_circle_outline_24);
                videoView.pause();
            } else {
                imageButton.setImageResource(R.drawable.ic_baseline_pause_circle_outline_24);
                videoView.resume();
            }
        });


        mBinding.btnRemove.setOnClickListener(view -> {
            try {
                // Thumb values become fractions of the video and then whole seconds, e.g. 333 with
                // a 60 s video gives 0.333 * 60 = 19.98, rounded to 20.
                float startProgress = rangeSeekBar.getLeftSeekBar().getProgress() / 1000f;
                float endProgress = rangeSeekBar.getRightSeekBar().getProgress() / 1000f;
                int videoStart = Math.round(startProgress * duration);
                int videoEnd = Math.round(endProgress * duration);
                // Keeps the span inside [0, duration] seconds.
                if (videoEnd >= duration) {
                    videoEnd = (int) duration;
                }
                if (videoStart <= 0) {
                    videoStart = 0;
                }
                RectF rectFs = imageView.getActualCropRect();
                LogUtils.d(rectFs);
                //获取缩放比例
                //1，拿到视频大小，并缩放到当前界面大小
                int[] sizes = videoView.getVideoSize();
                int p_w = videoView.getWidth();
                int p_h = videoView.getHeight();
                // Factors from player-view pixels to video pixels; e.g. a 1920x1080 video in a
                // 960x540 view gives 2, so a crop rect from x 100 to 300 becomes 400 pixels wide.
                float scaleX = (float) sizes[0] / p_w;
                float scaleY = (float) sizes[1] / p_h;
                int w = (int) ((rectFs.right - rectFs.left) * scaleX);
                int h = (int) ((rectFs.bottom - rectFs.top) * scaleY);
                // If the source file is gone, a toast is shown and nothing is posted or closed.
                File file = new File(path);
                if (!file.exists()) {
                    ToastUtils.showShort(getString(R.string.file_not_exists));
                    return;
                }
                if (ObjectUtils.isNotEmpty(videoView))
                    videoView.pause();
                String mDstPath = CommonUtils.getNewFilePath(getActivity(), String.format(getString(R.string.video_watermark_output_format),
                        System.currentTimeMillis() + "." + CommonUtils.getFileFormat(file.getName())));
                FileUtils.copy(path, mDstPath);
                String timeStr = DateUtil.getDate8(System.currentTimeMillis(), "yyyy_MM_dd_HH_mm_ss");
                String outPutFile = CommonUtils.getNewFilePath(getActivity(), String.format(getString(R.string.video_watermark_output_format_with_time), timeStr, CommonUtils.getFileFormat(file.getName())));
                fFmpegAsyncUtils = new FFmpegAsyncUtils();
                fFmpegAsyncUtils.setCallback(new FFmpegExecuteCallback() {
                    @Override
                    public void onFFmpegStart() {
                        dialog.show();
                        dialog.changeText(getString(R.string.watermark_progress), 0f);
                    }

                    @Override
                    public void onFFmpegSucceed(String message) {
                        try {
                            LogUtils.d("onFFmpegSucceed:" + message);
                            ToastUtils.showShort(getString(R.string.ffmpeg_success));
                            dialog.dismiss();
                            Intent intent = new Intent(context, BearingActivity.class);
                            intent.putExtra("key_fragment", 34);
                            intent.putExtra("videoPath", outPutFile);
                            startActivity(intent);

                            File file = new File(outPutFile);
                            DownloadInfo downloadInfo = new DownloadInfo(UUIDUtil.genUUID(), file.getName(), "video", "video_f", outPutFile, "", "", file.length());

                            downloadInfo.setFileSavePath(outPutFile);
                            downloadInfo.setStatus("complete");
                            DBDownloadHelper.getInstance().addOrUpdate(downloadInfo);
                            // let the media scanner pick up the new file
                            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + outPutFile)));
                            getActivity().finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFFmpegFailed(String message) {
                        LogUtils.d("onFFmpegFailed:" + message);
                        dialog.dismiss();
                    }

                    @Override
                    public void onFFmpegProgress(Integer progress) {
                        LogUtils.d(progress);
                        if (duration == 0)
                            return;
                        float pp = progress / duration / 10f;
                        if (pp >= 100.0) {
                            pp = 100.0f;
                        }
                        dialog.changeText(getString(R.string.ffmpeg_progress) + pp + "%", pp);
                    }

                    @Override
                    public void onFFmpegCancel() {
                        dialog.dismiss();
                    }
                });
                // Crop origin in video pixels, from the same rect and factors as w and h.
                int start_x = (int) (rectFs.left * scaleX);
                int start_y = (int) (rectFs.top * scaleY);


                // If truncation pushes the box past the video's right or bottom edge, the origin
                // moves back one pixel and the size shrinks by one, pulling the far edge in by
                // two; e.g. x 1600 with w 321 on a 1920-wide video becomes 1599 and 320, ending at
                // 1919.
                if (start_x + w > sizes[0]) {
                    start_x = start_x - 1;
                    w = w - 1;
                }
                if (start_y + h > sizes[1]) {
                    start_y = start_y - 1;
                    h = h - 1;
                }
                // A zero origin is moved to 1 without changing the size.
                if (start_x == 0) {
                    start_x = 1;
                }
                if (start_y == 0) {
                    start_y = 1;
                }

                // Hands the region (video pixels) and span (whole seconds) to EventBus subscribers
                // under the "SET_MOSIC_PARM" message, then closes the host activity.
                VmMessageEvent event = new VmMessageEvent();
                MosicParm mosicParm = new MosicParm();

                mosicParm.setX(start_x);
                mosicParm.setY(start_y);
                mosicParm.setW(w);
                mosicParm.setH(h);
                mosicParm.setStart(videoStart);
                mosicParm.setEnd(videoEnd);
                event.setObj(mosicParm);
                event.setMessage("SET_MOSIC_PARM");
                EventBus.getDefault().post(event);
                getActivity().finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // getWidthFrom arrives 500 ms later, once the player has been laid out.
        handler.sendEmptyMessageDelayed(getWidthFrom, 500);
        videoView.setOnStateChangeListener(new BaseVideoView.OnStateChangeListener() {
            @Override
            public void onPlayerStateChanged(int playerState) {

            }

            @Override
            public void onPlayStateChanged(int playState) {

            }
        });
        // Starts the position ticks; onDestroy cancels them.
        startTime();
    }

    /**
     * This value is in seconds; it stays 0 until the getWidthFrom message, or a position update
     * while it is still 0, reads it from the player.
     */
    long duration = 0;
    /**
     * Created by startTime, then cancelled and cleared in onDestroy.
     */
    private Timer timer = null;
    private TimerTask timerTask = null;
    /**
     * Message codes the handler tells apart: the repeating position tick and the one-off measuring
     * step.
     */
    public static final int getCurrentPosition = 0x229;
    public static final int getWidthFrom = 0x118;
    /**
     * Messages from the Timer's thread are handled on the looper this handler was created on, so
     * the views are changed there rather than on the timer thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == getWidthFrom) {
                // Player size in view pixels, read after the 500 ms delay so that layout has taken
                // place.
                int w = videoView.getWidth();
                int h = videoView.getHeight();
                SPUtils.getInstance().put("view_width", w);
                SPUtils.getInstance().put("view_height", h);
                imageView.setVisibility(View.VISIBLE);
                updateState();
                try {
                    // getDuration is in milliseconds, and duration keeps whole seconds.
                    duration = videoView.getDuration() / 1000;
                    tvEnd.setText(CommonUtils.calculateTime((int) duration));
                    RequestOptions options = new RequestOptions().override(w, h);
                    // A placeholder image, run through setBitmapAlpha and loaded at the player's
                    // size, gives the crop view an image as large as the player for its rectangle
                    // to sit on.
                    Bitmap src = CommonUtils.setBitmapAlpha(ConvertUtils.drawable2Bitmap(getActivity().getDrawable(R.drawable.empty_img)), 1);
                    RequestBuilder<Drawable> requestBuilder = Glide.with(getActivity()).load(src).centerCrop();
                    requestBuilder.apply(options).into(imageView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == getCurrentPosition) {
                // The duration is read again while it is still 0 (the player was not prepared yet
                // when getWidthFrom read it); until it is known the thumbs are left alone, as the
                // division below would give a value that is not a number.
                if (duration == 0) {
                    duration = videoView.getDuration() / 1000;
                    tvEnd.setText(CommonUtils.calculateTime((int) duration));
                }
                if (isTouch || duration == 0)
                    return;
                // Position in whole seconds; e.g. 15 s of a 60 s video gives 15 / 60 * 1000 = 250
                // for the left thumb, and the right thumb is set back to 1000.
                long position = videoView.getCurrentPosition() / 1000;
                tvStart.setText(CommonUtils.calculateTime((int) position));

                float progress = (float) ((double) position / duration) * 1000;
                rangeSeekBar.setProgress(progress, 1000);
            }
        }
    };


    /**
     * True from the start of a thumb drag until the play button is tapped; while it is true, the
     * position ticks leave the thumbs and start label alone.
     */
    boolean isTouch = false;

    private void startTime() {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    Message msg = new Message();
                    msg.what = getCurrentPosition;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // First tick after 200 ms, then one every 50 ms, each posting one getCurrentPosition
        // message.
        timer.schedule(timerTask, 200, 50);
    }

    /**
     * Matches the play button icon to the player's actual state; called after a drag pauses the
     * player and after the measuring step.
     */
    private void updateState() {
        if (videoView.isPlaying()) {
            imageButton.setImageResource(R.drawable.ic_baseline_pause_circle_outline_24);
        } else {
            imageButton.setImageResource(R.drawable.ic_baseline_play_circle_outline_24);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(VmMessageEvent messageEvent) {
        if (ObjectUtils.equals(messageEvent.getMessage(), "load_data_url")) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses playback when the fragment leaves the foreground; here, only the play button
        // starts it again.
        if (ObjectUtils.isNotEmpty(videoView)) {
            videoView.pause();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the player, stops the timer so no more position messages arrive, closes the
        // progress dialog and cancels any FFmpeg task this fragment created.
        super.onDestroy();
        if (ObjectUtils.isNotEmpty(videoView)) {
            videoView.pause();
            videoView.release();
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (ObjectUtils.isNotEmpty(dialog))
            dialog.dismiss();
        if (ObjectUtils.isNotEmpty(fFmpegAsyncUtils))
            fFmpegAsyncUtils.onCancel();
    }


    @Override
    public int getRootViewId() {
        return R.layout.fragment_water_remove;
    }
}
