/*
 * Lets the user pick a head or tail clip, and optionally a background audio file, then hands the
 * clip path back through EventBus. initData reads the mode from the "key_url" extra and measures
 * the reference video named by "SET_PATH". The add views launch system pickers, and their results
 * come back in onActivityResult, which copies the picked file locally and rejects a clip whose
 * resolution differs from the reference. The start button then posts the stored videoPath and
 * finishes the activity, so a clip must be picked and accepted first.
 */
package com.vallanex.vqc.mvp.fragment;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.vallanex.engine.bean.VmMessageEvent;
import com.vallanex.sniffings.utils.StatusBarUtil;
import com.vallanex.vqc.R;
import com.vallanex.vqc.databinding.TitlesFragmentBinding;
import com.vallanex.vqc.mvp.base.BasisFragment;
import com.vallanex.vqc.mvp.base.anno.UserEvent;
import com.vallanex.vqc.mvp.dialog.BgmPlanDialog;
import com.vallanex.vqc.utils.CommonUtils;
import com.mobile.ffmpeg.util.FFmpegAsyncUtils;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import xyz.doikki.videoplayer.player.VideoView;

@UserEvent
public class SelectTitlesFragment extends BasisFragment<TitlesFragmentBinding> {

    Toolbar toolbar;
    FFmpegAsyncUtils fFmpegAsyncUtils;
    TextView tvAdd;
    /**
     * Local copy of the picked clip, set in onActivityResult and set to null again when the
     * resolution check fails, so the start button only sees an accepted clip.
     */
    String videoPath;
    long duration = 0;
    VideoView videoView;
    ImageView ivPreview;
    ImageView ivBgmAdd;
    /**
     * Path of the copied audio file, assigned only after a successful copy.
     */
    String bgmPath;
    BgmPlanDialog planDialog;
    LottieAnimationView lottieAnimationView;
    TextView textView;
    ImageView ivBgm;
    ImageView ivaliadd;
    /**
     * Mode from the "key_url" extra; only "tail" selects tail mode, and any other value or null is
     * treated as head.
     */
    String type;

    public static SelectTitlesFragment newInstance() {
        return new SelectTitlesFragment();
    }

    @Override
    public void initData() {
        mBinding.setFragment(this);
        ivaliadd=mBinding.ivAliAdd;
        toolbar = mBinding.toolbar;
        videoView = mBinding.player;
        ivBgmAdd = mBinding.ivBgmAdd;
        ivPreview = mBinding.ivPreview;
        tvAdd = mBinding.tvAdd;
        textView = mBinding.tvBgm;
        ivBgm = mBinding.ivBgm;
        lottieAnimationView = mBinding.animationView;
        type = getIntent().getStringExtra("key_url");
        if ("tail".equals(type)) {
            toolbar.setTitle(getString(R.string.title_tail_video_selection));
        } else {
            toolbar.setTitle(getString(R.string.title_head_video_selection));
        }
        String setPath = getIntent().getStringExtra("SET_PATH");
        // Fills width and height from the reference video before any pick, so the later comparison
        // has a baseline; an unreadable path leaves them at 0.
        getVideoResolution(setPath);
        StatusBarUtil.setStatusBarColor(getActivity(), getResources().getColor(R.color.app_def));
        setSupportActionBarBackground(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        StatusBarUtil.setStatusBarDarkTheme(getActivity(), false);

        //点击添加视频
        mBinding.ivAliAdd.setOnClickListener(view -> {
            selectVideo();
        });
        mBinding.tvAdd.setOnClickListener(view -> {
            selectVideo();
        });
        mBinding.btnStart.setOnClickListener(view -> {
            // Stops the post until a clip has been picked and accepted.
            if (ObjectUtils.isEmpty(videoPath)) {
                ToastUtils.showShort(getString(R.string.please_select_video));
                return;
            }
            VmMessageEvent vmMessageEvent = new VmMessageEvent();
            vmMessageEvent.setObj(videoPath);
            // The posted event carries type 2 for a tail clip and 1 otherwise, with the message
            // "SET_TITLES_PATH" and the path as its object.
            if ("tail".equals(type)) {
                vmMessageEvent.setType(2);
            } else {
                vmMessageEvent.setType(1);
            }
            vmMessageEvent.setMessage("SET_TITLES_PATH");
            EventBus.getDefault().post(vmMessageEvent);
            // The event is posted, not made sticky, so it only reaches subscribers registered at
            // this moment, before the activity closes.
            getActivity().finish();
        });
        mBinding.ivPreview.setOnClickListener(view -> {
            selectVideo();
        });
        ivBgmAdd.setOnClickListener(view -> {
            selectMusic();
        });
        textView.setOnClickListener(v -> {
            selectMusic();
        });
        lottieAnimationView.setOnClickListener(v -> {
            selectMusic();
        });
    }

    /**
     * Resolution of the reference video from "SET_PATH"; a 0 on either side switches the
     * resolution check off.
     */
    int width = 0;
    int height = 0;

    /**
     * Reads width, then height, into the reference fields; a null height string makes parseInt
     * throw after width is set, leaving for example width 1920 and height 0, which still disables
     * the check. The retriever is released on every path.
     */
    public void getVideoResolution(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Set data source
            retriever.setDataSource(videoPath);

            // Get video resolution
            String widthStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String heightStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

            width = Integer.parseInt(widthStr);
            height = Integer.parseInt(heightStr);

            // Log or use width and height as needed
            LogUtils.d("VideoResolution", "Width: " + width + ", Height: " + height);

        } catch (Exception e) {
            // unreadable source or metadata is ignored
        } finally {
            // Always release the resources
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resolution of the most recently picked clip, compared against width and height.
     */
    int width2 = 0;
    int height2 = 0;

    /**
     * Same reading as getVideoResolution, but into width2 and height2, so a pick never overwrites
     * the reference values.
     */
    public void getVideoResolution2(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Set data source
            retriever.setDataSource(videoPath);

            // Get video resolution
            String widthStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String heightStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

            width2 = Integer.parseInt(widthStr);
            height2 = Integer.parseInt(heightStr);

            // Log or use width and height as needed
            LogUtils.d("VideoResolution", "Width: " + width2 + ", Height: " + height2);

        } catch (Exception e) {
            // unreadable source or metadata is ignored
        } finally {
            // Always release the resources
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the document picker for any audio type; the result returns under request code 2440.
     */
    public void selectMusic() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.setType("audio/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, 2440);
    }

    public void selectVideo() {
        Intent intent;
        // On API 33 and above the system photo picker is used, restricted to video; older versions
        // use ACTION_GET_CONTENT with openable content. Both return under 10868.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
            intent.setType("video/*");
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("video/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
        }
        startActivityForResult(intent, 10868);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 10868 && resultCode == Activity.RESULT_OK) {
            // A result without a Uri leaves any earlier videoPath in place, so the checks below
            // run again on that earlier clip.
            if (data == null || data.getData() == null) {
            } else {
                Uri contentUri = data.getData();
                // The picked content is copied to a local path, which the duration, metadata and
                // Glide calls below read from.
                videoPath = CommonUtils.copyVideo(requireContext(), contentUri);
            }
            // An empty path stops here without changing the views.
            if (ObjectUtils.isEmpty(videoPath)) return;
            duration = CommonUtils.getLocalVideoDuration(videoPath);
            getVideoResolution2(videoPath);
            // Rejects only when both reference sides are known and either side differs: a
            // 1920x1080 reference with a 1280x720 pick shows the toast and clears videoPath, while
            // a 1920x1080 pick passes.
            if (width != 0 && height != 0 && (width != width2 || height != height2)) {
                ToastUtils.showShort(getString(R.string.video_resolution_inconsistent));
                videoPath = null;
                return;
            }
            // Swaps the add prompts for the preview image.
            tvAdd.setVisibility(View.GONE);
            ivaliadd.setVisibility(View.GONE);
            ivPreview.setVisibility(View.VISIBLE);
            // frame(0) makes Glide decode the frame at time 0 of the video as the thumbnail,
            // center-cropped into the preview.
            Glide.with(getActivity()).
                    setDefaultRequestOptions(new RequestOptions().frame(0).centerCrop()).
                    load(videoPath)
                    .into(ivPreview);

        } else if (requestCode == 2440 && resultCode == Activity.RESULT_OK) {
            if (data == null || data.getData() == null) {
                return;
            }
            Uri fileUri = data.getData();
            String originalFileName = CommonUtils.queryDisplayName(getActivity(), fileUri);
            String musicFormat = CommonUtils.getFileFormat(originalFileName);
            // When no format comes back for the display name, mp3 is used, so the target file
            // still gets an extension.
            if (ObjectUtils.isEmpty(musicFormat)) {
                musicFormat = "mp3";
            }
            String targetFilePath =CommonUtils.getNewFilePath(getActivity(), "." + musicFormat);
            boolean copySuccessful = CommonUtils.copyUriToFile(getActivity(), fileUri, targetFilePath);
            if (copySuccessful) {
                String name = originalFileName;
                // With no display name the label falls back to a name such as "bgm.mp3".
                if (ObjectUtils.isEmpty(originalFileName)) {
                    name = "bgm." + musicFormat;
                }
                textView.setText(name);
                ivBgmAdd.setVisibility(View.GONE);
                lottieAnimationView.setVisibility(View.VISIBLE);
                lottieAnimationView.playAnimation();
                // Assigned only after the copy succeeded, so a failed copy keeps any earlier
                // selection.
                bgmPath = targetFilePath;
                LogUtils.d(targetFilePath);
            } else {
                ToastUtils.showShort(getString(R.string.file_not_exists));
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(VmMessageEvent vmMessageEvent) {
        String message = vmMessageEvent.getMessage();
    }


    @Override
    public int getRootViewId() {
        return R.layout.titles_fragment;
    }
}
