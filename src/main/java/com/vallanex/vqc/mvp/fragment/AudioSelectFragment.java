/*
 * Opens the system document picker for audio as soon as the fragment initializes. The chosen file
 * is copied to a newly generated app path, and that path is posted over EventBus as SET_BGM_PATH
 * before the screen closes. A cancel, missing data or a failed copy closes the screen without
 * posting; a failed copy also shows a toast. The list, animation and hint views are hidden because
 * the picker takes their place.
 */
package com.vallanex.vqc.mvp.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.vallanex.engine.bean.VmMessageEvent;
import com.vallanex.vqc.R;
import com.vallanex.vqc.databinding.FragmentAudioSelectBinding;
import com.vallanex.vqc.mvp.base.BasisFragment;
import com.vallanex.vqc.utils.CommonUtils;

import org.greenrobot.eventbus.EventBus;

public class AudioSelectFragment extends BasisFragment<FragmentAudioSelectBinding> {
    /**
     * Passed to startActivityForResult and checked in onActivityResult so that results for other
     * requests are ignored here.
     */
    public static final int REQUEST_CODE = 535;
    Toolbar mToolBar;
    /**
     * Stops the picker from opening a second time if initData runs again on the same instance.
     */
    private boolean pickerLaunched = false;

    public static AudioSelectFragment newInstance() {
        return new AudioSelectFragment();
    }

    @Override
    public void initData() {
        mToolBar = mBinding.toolbar;
        mToolBar.setTitle(getString(R.string.audio_file_selection));
        mToolBar.setTitleTextColor(Color.WHITE);
        setSupportActionBarBackground(mToolBar);//home返回
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mBinding.recyclerView.setVisibility(View.GONE);
        mBinding.animationView.setVisibility(View.GONE);
        mBinding.hintLin.setVisibility(View.GONE);
        if (!pickerLaunched) {
            pickerLaunched = true;
            launchPicker();
        }
    }

    private void launchPicker() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.setType("audio/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE) return;
        // 用户取消：不上报、直接返回
        if (resultCode != Activity.RESULT_OK || data == null
                || data.getData() == null) {
            finish();
            return;
        }
        Uri sourceUri = data.getData();
        // The extension comes from the document's display name; if that yields nothing, mp3 is
        // assumed, so the copy still gets a suffix.
        String suffix = CommonUtils.getFileFormat(
                CommonUtils.queryDisplayName(getActivity(), sourceUri));
        if (ObjectUtils.isEmpty(suffix)) suffix = "mp3";
        String newPath = CommonUtils.getNewAudioPath(getActivity(), suffix);
        // Copying means receivers get a plain file path rather than the picker's content URI.
        if (!CommonUtils.copyUriToFile(getActivity(), sourceUri, newPath)) {
            ToastUtils.showShort(getString(R.string.file_not_found));
            finish();
            return;
        }

        // Receivers keyed on SET_BGM_PATH get the copied path as the event object.
        VmMessageEvent messageEvent = new VmMessageEvent();
        messageEvent.setObj(newPath);
        messageEvent.setMessage("SET_BGM_PATH");
        EventBus.getDefault().post(messageEvent);
        LogUtils.d(newPath);
        finish();
    }

    @Override
    public int getRootViewId() {
        return R.layout.fragment_audio_select;
    }
}
