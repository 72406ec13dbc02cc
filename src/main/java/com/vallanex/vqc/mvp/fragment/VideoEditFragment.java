/*
 * Lets the user pick one video through the system document picker, copies it to a local path,
 * plays it in a preview, and then starts TaskListAct with that path. videoPath is the only state
 * here: onActivityResult sets it after a copy succeeds, and the start button refuses to go on
 * while it is empty. The player is paused in onPause and released in onDestroy.
 */
package com.vallanex.vqc.mvp.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.vallanex.vqc.R;
import com.vallanex.vqc.databinding.FragmentVideoEditBinding;
import com.vallanex.vqc.mvp.act.TaskListAct;
import com.vallanex.vqc.mvp.base.BasisFragment;
import com.vallanex.vqc.utils.CommonUtils;

import java.io.File;

/**
 * Video edit entry (key_fragment 18): picks a video (request 1078, started by the host activity,
 * which hands the result back here), previews it, and hands it to TaskListAct.
 */
public class VideoEditFragment extends BasisFragment<FragmentVideoEditBinding> {

    /**
     * The host activity's result must arrive with this same code, or onActivityResult ignores it.
     */
    public static final int REQUEST_CODE = 1078;
    /**
     * Empty until a picked video has been copied and found on disk.
     */
    String videoPath;

    public static VideoEditFragment newInstance() {
        return new VideoEditFragment();
    }

    @Override
    public int getRootViewId() {
        return R.layout.fragment_video_edit;
    }

    @Override
    public void initData() {
        mBinding.toolbar.setTitle(getString(R.string.task_list_title));
        mBinding.toolbar.setNavigationOnClickListener(v -> finish());
        mBinding.ivAdd.setOnClickListener(v -> selectVideo());
        mBinding.tvAdd.setOnClickListener(v -> selectVideo());
        // The task screen is opened with key_fragment 21 and the local path under "key", and this
        // screen is finished so that Back does not return to it.
        mBinding.btnStart.setOnClickListener(v -> {
            if (ObjectUtils.isEmpty(videoPath)) {
                ToastUtils.showShort(getString(R.string.task_select_video_first));
                return;
            }
            Intent intent = new Intent(context, TaskListAct.class);
            intent.putExtra("key_fragment", 21);
            intent.putExtra("key", videoPath);
            startActivity(intent);
            finish();
        });
    }

    public void selectVideo() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.setType("video/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Started on the activity rather than the fragment, so the result first reaches the
        // activity, not this fragment.
        getActivity().startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns early on another request code, a cancelled pick, or a result without a uri.
        if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) return;
        // The picked uri is copied to a file, and the path that comes back is the one used from
        // here on.
        String path = CommonUtils.copyVideo(getActivity(), data.getData());
        // An empty path or a file missing on disk counts as a failed copy, and videoPath stays as
        // it was.
        if (ObjectUtils.isEmpty(path) || !new File(path).exists()) {
            ToastUtils.showShort(getString(R.string.file_not_exists));
            return;
        }
        videoPath = path;
        // Once a video is chosen the add prompts are hidden and the preview plays it straight
        // away.
        mBinding.ivAdd.setVisibility(View.GONE);
        mBinding.tvAdd.setVisibility(View.GONE);
        mBinding.player.setVisibility(View.VISIBLE);
        mBinding.player.setUrl(path);
        mBinding.player.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mBinding != null) mBinding.player.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBinding != null) mBinding.player.release();
    }
}
