/*
 * Screen with two entries that both open BearingActivity and pick its content with the integer
 * extra "key_fragment". The first entry opens it at once with 25. The second first asks
 * XXPermissions for MANAGE_EXTERNAL_STORAGE and opens it with 33 only from the grant callback.
 */
package com.vallanex.vqc.mvp.act;

import android.content.Intent;

import com.blankj.utilcode.util.LogUtils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.vallanex.vqc.R;
import com.vallanex.vqc.databinding.ActivityVideoRemoveBinding;
import com.vallanex.vqc.mvp.base.BasisActivity;

import java.util.List;

public class RemoveVideoAct extends BasisActivity<ActivityVideoRemoveBinding> {

    @Override
    public void initEvent() {
        mBinding.setFragment(this);
        setTitle("去水印");
        mBinding.qsyLin1.setOnClickListener(view ->
        {
            Intent intent = new Intent(context, BearingActivity.class);
            intent.putExtra("key_fragment", 25);
            startActivity(intent);
        });

        mBinding.qsyLin2.setOnClickListener(view ->
        {
            XXPermissions.with(context)
                    .permission("android.permission.MANAGE_EXTERNAL_STORAGE")
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean allGranted) {
                            Intent intent = new Intent(context, BearingActivity.class);
                            intent.putExtra("key_fragment", 33);
                            startActivity(intent);
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            // On denial nothing opens; the only thing logged is whether the user
                            // chose not to be asked again.
                            LogUtils.d(never);
                        }
                    });
        });
    }

    @Override
    public int getRootViewId() {
        return R.layout.activity_video_remove;
    }
}
