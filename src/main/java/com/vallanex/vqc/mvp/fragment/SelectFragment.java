/*
 * Opens the system document picker for a video as soon as the screen is set up, copies the chosen
 * file to a local path, and then either opens the next screen with it or returns it to the caller,
 * depending on the "type" extra. The host activity is closed in every outcome of the picker
 * result, including a cancel, an empty copy and an MKV file.
 */
package com.vallanex.vqc.mvp.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.vallanex.vqc.R;
import com.vallanex.vqc.databinding.FragmentSelectBinding;
import com.vallanex.vqc.mvp.act.BearingActivity;
import com.vallanex.vqc.mvp.base.BasisFragment;
import com.vallanex.vqc.utils.CommonUtils;

public class SelectFragment extends BasisFragment<FragmentSelectBinding> {

    Toolbar toolbar;
    int type = 0;
    public static final int REQUEST_CODE = 0x198;
    /**
     * Keeps initData from opening the picker a second time on the same instance.
     */
    private boolean pickerLaunched = false;

    public static SelectFragment newInstance() {
        return new SelectFragment();
    }

    @Override
    public void initData() {
        toolbar = mBinding.toolbar;
        toolbar.setTitle(getString(R.string.file_selection_title));
        setSupportActionBarBackground(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mBinding.recyclerView.setVisibility(View.GONE);
        mBinding.hintLin.setVisibility(View.GONE);
        // 0 forwards the video to a new BearingActivity screen; 1 and 2 return it as this
        // activity's result; any other value only closes.
        type = getIntent().getIntExtra("type", 0);

        if(!pickerLaunched){
            pickerLaunched = true;
            launchPicker();
        }
    }

    private void launchPicker(){
        Intent data = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        data.setType("video/*");
        data.addCategory(Intent.CATEGORY_OPENABLE);
        // The answer comes back in onActivityResult under REQUEST_CODE.
        startActivityForResult(data,REQUEST_CODE);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                    Uri uri = data.getData();
                    // The content URI is copied to a file path that the rest of the app can open;
                    // an empty result means the copy gave nothing usable.
                    String path = CommonUtils.copyVideo(getActivity(), uri);
                    LogUtils.d(path);
                    if (ObjectUtils.isEmpty(path)) {
                        ToastUtils.showShort(getString(R.string.file_not_exists));
                        finish();
                        return;
                    }
                    if (CommonUtils.isMkvFormat(path)) {
                        ToastUtils.showShort(getString(R.string.mkv_not_supported));
                        finish();
                        return;
                    }
                    if (type == 0) {
                        Intent intent = new Intent(context, BearingActivity.class);
                        intent.putExtra("videoPath", path);
                        intent.putExtra("key_fragment", 32);
                        startActivity(intent);
                    } else if (type == 1 || type == 2) {
                        Intent intent = new Intent();
                        intent.putExtra("videoPath", path);
                        getActivity().setResult(Activity.RESULT_OK, intent);
                    }
                    // The host closes after the path is forwarded or returned.
                    finish();
                    return;
                }
                // A cancelled or empty pick also closes the host.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public int getRootViewId() {
        return R.layout.fragment_select;
    }

}
