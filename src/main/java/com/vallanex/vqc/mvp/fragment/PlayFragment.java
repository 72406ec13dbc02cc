/*
 * Plays one local video file whose path arrives as the videoPath extra, and offers delete, share,
 * save-to-album and edit actions on it. initData wires a VideoView with a standard controller and
 * starts playback at once, and the lifecycle overrides pause, resume and release that same player.
 * Share and save both run their album copy inside a callback handed to PayHelper's isThrough. Edit
 * forwards the path to BearingActivity and closes the current screen.
 */
package com.vallanex.vqc.mvp.fragment;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.kongzue.dialog.v3.MessageDialog;
import com.vallanex.engine.bean.VmMessageEvent;
import com.vallanex.sniffings.utils.DataParseTools;
import com.vallanex.vqc.R;
import com.vallanex.vqc.databinding.FragmentPlayBinding;
import com.vallanex.vqc.mvp.act.BearingActivity;
import com.vallanex.vqc.mvp.base.BasisFragment;
import com.vallanex.vqc.mvp.base.anno.UserEvent;
import com.vallanex.vqc.utils.PayHelper;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import xyz.doikki.videocontroller.StandardVideoController;
import xyz.doikki.videoplayer.player.VideoView;

@UserEvent
public class PlayFragment extends BasisFragment<FragmentPlayBinding> {

    VideoView videoView;

    public static PlayFragment getInstance() {
        return new PlayFragment();
    }

    @Override
    public int getRootViewId() {
        return R.layout.fragment_play;
    }

    /**
     * Read once in initData; every click handler below reads this same field.
     */
    String path;
    @Override
    public void initData() {
        videoView = mBinding.player;
        // A missing extra leaves path null, and that null reaches setUrl and each action.
        path = getIntent().getStringExtra("videoPath");

        videoView.setUrl(path);
        StandardVideoController controller = new StandardVideoController(getActivity());
        controller.addDefaultControlComponent("视频播放", false);
        videoView.setVideoController(controller);
        videoView.start();
        videoView.setScreenScaleType(VideoView.SCREEN_SCALE_DEFAULT);

        // Only the dialog's confirm button deletes: the file is removed, a short toast is shown
        // and the host activity is finished.
        mBinding.ivDel.setOnClickListener(v -> {
            MessageDialog.show((AppCompatActivity) getActivity(), "提示","是否确定删除" ,
                    "确认","取消")
                    .setOnOkButtonClickListener((baseDialog, v1) -> {
                        FileUtils.delete(new File(path));
                        ToastUtils.showShort("删除成功");
                        getActivity().finish();
                        return false;
                    }).setOnCancelButtonClickListener((baseDialog, v12) -> false);
        });

        // Share copies the video into the album first and opens the returned path in another app,
        // so the album copy is what gets shared.
        mBinding.ivShare.setOnClickListener(v -> {
            PayHelper.getInstance().isThrough(null, context, () -> {
                String _path = DataParseTools.saveVideoToAlbum(getActivity(), path);
                DataParseTools.openFileThirdApp(getActivity(), _path);
            });
        });
        mBinding.btnSave.setOnClickListener(v -> {
            PayHelper.getInstance().isThrough(null, context, () -> {
                DataParseTools.saveVideoToAlbum(getActivity(), path);
            });
        });
        // Edit hands the path and key_fragment 32 to BearingActivity, then finishes this screen.
        mBinding.ivEdit.setOnClickListener(v -> {
            Intent intent = new Intent(context, BearingActivity.class);
            intent.putExtra("videoPath", path);
            intent.putExtra("key_fragment", 32);
            startActivity(intent);
            getActivity().finish();
        });

        mBinding.titleLeftIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // The null checks cover lifecycle calls that arrive before initData has assigned
        // videoView.
        if (videoView != null)
            videoView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoView != null)
            videoView.resume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoView != null)
            videoView.release();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(VmMessageEvent event) {
        if (ObjectUtils.equals(event.getMessage(), "load_data_url")) {

        }
    }
}
