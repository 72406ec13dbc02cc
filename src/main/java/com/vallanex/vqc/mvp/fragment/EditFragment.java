/*
 * Lets the user pick a video and a background-music file through the system document picker,
 * copies each into app storage, and reports the chosen music path back through the event bus.
 * initData binds the views and routes the add, preview and music controls to selectVideo and
 * selectMusic. Their request codes are matched in onActivityResult, which copies the picked file
 * and updates the screen. The path held in bgmPath is what both the start button and finish() post
 * as a SET_BGM_PATH event before closing the host activity, and the start button refuses to post
 * while it is still empty.
 */
package com.vallanex.vqc.mvp.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.vallanex.vqc.databinding.EditFragmentBinding;
import com.vallanex.vqc.mvp.base.BasisFragment;
import com.vallanex.vqc.mvp.base.anno.UserEvent;
import com.vallanex.vqc.mvp.dialog.BgmPlanDialog;
import com.vallanex.vqc.utils.CommonUtils;
import com.mobile.ffmpeg.util.FFmpegAsyncUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import xyz.doikki.videoplayer.player.VideoView;

@UserEvent
public class EditFragment extends BasisFragment<EditFragmentBinding> {

    /**
     * Local copy of the picked video; set only after copyVideo returns a non-empty path.
     */
    String videoPath;
    FFmpegAsyncUtils fFmpegAsyncUtils;

    TextView tvAdd;
    Toolbar toolbar;
    ImageView ivaliadd;
    ImageView ivPreview;
    ImageView ivBgmAdd;
    ImageView ivBgm;
    TextView textView;
    VideoView videoView;
    LottieAnimationView lottieAnimationView;
    /**
     * Length of the copied video as read by getLocalVideoDuration; stays 0 until a video has been
     * picked.
     */
    long duration = 0;
    BgmPlanDialog planDialog;
    /**
     * Path of the app-side copy of the chosen music, assigned only after copyUriToFile succeeds;
     * this path, not the picker Uri, is what gets posted.
     */
    String bgmPath;
    public static EditFragment newInstance() {
        return new EditFragment();
    }

    @Override
    public void initData() {
        mBinding.setFragment(this);

        ivaliadd = mBinding.ivAliAdd;
        toolbar = mBinding.toolbar;
        videoView = mBinding.player;
        ivBgmAdd = mBinding.ivBgmAdd;
        ivPreview = mBinding.ivPreview;
        tvAdd = mBinding.tvAdd;
        textView = mBinding.tvBgm;
        ivBgm = mBinding.ivBgm;
        lottieAnimationView = mBinding.animationView;
        toolbar.setTitle(getString(R.string.video_background_music_title));
        StatusBarUtil.setStatusBarColor(getActivity(), getResources().getColor(R.color.app_def));
        setSupportActionBarBackground(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        StatusBarUtil.setStatusBarDarkTheme(getActivity(), false);
        mBinding.ivAliAdd.setOnClickListener(v -> selectVideo());
        mBinding.tvAdd.setOnClickListener(v -> selectVideo());
        // The empty check keeps the screen open when no music has been chosen; otherwise the
        // message carries the same payload that finish() sends.
        mBinding.btnStart.setOnClickListener(v -> {
            if (ObjectUtils.isEmpty(bgmPath)) {
                ToastUtils.showShort(getString(R.string.select_background_music));
                return;
            }
            VmMessageEvent messageEvent = new VmMessageEvent();
            messageEvent.setObj(bgmPath);
            messageEvent.setMessage("SET_BGM_PATH");
            EventBus.getDefault().post(messageEvent);
            getActivity().finish();
        });
        mBinding.ivPreview.setOnClickListener(v -> selectVideo());

        ivBgmAdd.setOnClickListener(v -> {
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
     * CATEGORY_OPENABLE limits the picker to audio that can be opened as a stream; request code
     * 2440 must match the music branch in onActivityResult.
     */
    public void selectMusic() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.setType("audio/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, 2440);
    }

    /**
     * Same picker for video; 10898 is the code the first branch of onActivityResult waits for.
     */
    public void selectVideo() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.setType("video/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, 10898);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and unknown request codes fall through both branches with nothing
        // changed.
        if (requestCode == 10898 && resultCode == Activity.RESULT_OK) {
            // The picker may return no Uri, in which case the current selection is left alone.
            if (data == null || data.getData() == null) return;
            Uri videoUri = data.getData();
            String newVideoPath = CommonUtils.copyVideo(requireContext(), videoUri);
            // An empty path from the copy means the video could not be stored, so the previous
            // selection and preview are kept.
            if (ObjectUtils.isEmpty(newVideoPath)) {
                ToastUtils.showShort(getString(R.string.file_not_exists));
                return;
            }
            videoPath = newVideoPath;
            duration = CommonUtils.getLocalVideoDuration(videoPath);
            tvAdd.setVisibility(View.GONE);
            ivaliadd.setVisibility(View.GONE);
            ivPreview.setVisibility(View.VISIBLE);
            // Glide decodes the frame at time 0 of the local copy and centre-crops it into the
            // preview image.
            Glide.with(getActivity()).setDefaultRequestOptions(
                    new RequestOptions()
                            //帧,跳转的时间
                            .frame(0)
                            .centerCrop()).load(videoPath).into(ivPreview);
        } else if (requestCode == 2440 && resultCode == Activity.RESULT_OK) {
            if (data == null || data.getData() == null) return;
            Uri musicUri = data.getData();

            // The display name serves both to derive the extension and as the label shown to the
            // user.
            String originalFileName = CommonUtils.queryDisplayName(getActivity(), musicUri);
            String fileFormat = CommonUtils.getFileFormat(originalFileName);
            // When no format can be derived, the copy is saved with a ".mp3" extension, and if the
            // display name is also missing the label becomes "bgm.mp3".
            if (ObjectUtils.isEmpty(fileFormat)) {
                fileFormat = "mp3";
            }
            String audioPath = CommonUtils.getNewFilePath(getActivity(), "." + fileFormat);
            boolean isCopy = CommonUtils.copyUriToFile(getActivity(), musicUri, audioPath);
            if (isCopy) {
                String fileName = ObjectUtils.isEmpty(originalFileName) ? "bgm." + fileFormat : originalFileName;
                textView.setText(fileName);
                ivBgmAdd.setVisibility(View.GONE);
                lottieAnimationView.setVisibility(View.VISIBLE);
                lottieAnimationView.playAnimation();
                // bgmPath is assigned before finish() so the posted event carries this new path.
                bgmPath = audioPath;
                LogUtils.d(audioPath);
                // A successful pick closes the host activity at once, without the start button
                // being pressed.
                finish();
            } else {
                ToastUtils.showShort(getString(R.string.file_not_exists));
            }
        }
    }

    @Override
    public void finish() {
        // The event is posted before the host activity is finished, with bgmPath as its payload.
        VmMessageEvent messageEvent = new VmMessageEvent();
        messageEvent.setObj(bgmPath);
        messageEvent.setMessage("SET_BGM_PATH");
        EventBus.getDefault().post(messageEvent);
        getActivity().finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(VmMessageEvent event) {
        event.getMessage();
    }

    @Override
    public int getRootViewId() {
        return R.layout.edit_fragment;
    }
}
