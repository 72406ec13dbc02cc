/*
 * Fragment where the user types a link and starts processing it. The start button trims the field
 * and rejects an empty value with a toast. Otherwise it opens BearingActivity with "key_fragment"
 * 25 and the link as "key_url". A second button empties the field. The fragment registers with the
 * default EventBus in initData and unregisters in onDestroy, and its subscriber takes
 * VmMessageEvent on the main thread without acting on it.
 */
package com.vallanex.vqc.mvp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.vallanex.engine.bean.VmMessageEvent;
import com.vallanex.sniffings.utils.SPUtils;
import com.vallanex.vqc.R;
import com.vallanex.vqc.databinding.FragmentOnlineBinding;
import com.vallanex.vqc.mvp.act.BearingActivity;
import com.vallanex.vqc.mvp.base.BasisFragment;
import com.vallanex.vqc.utils.CommonUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OnlineFragment extends BasisFragment<FragmentOnlineBinding> {

    public static OnlineFragment newInstance() {
        Bundle bundle = new Bundle();
        OnlineFragment fragment = new OnlineFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getRootViewId() {
        return R.layout.fragment_online;
    }

    @Override
    public void initData() {
        EventBus.getDefault().register(this);
        mBinding.setFragment(this);
        // The fgPtLin section is hidden when CommonUtils reports audit mode or when the stored
        // channel is exactly "huawei".
        if (CommonUtils.isAudit() || SPUtils.getChannel().equals("huawei")) {
            mBinding.fgPtLin.setVisibility(View.GONE);
        }
        mBinding.btnStart.setOnClickListener(v ->
        {
            String link = mBinding.problemEt.getText().toString().trim();
            // Only whitespace also counts as empty because of the trim above, so "  " shows the
            // enter_link toast.
            if (link.isEmpty()) {
                ToastUtils.showShort(getString(R.string.enter_link));
                return;
            }
            Intent intent = new Intent(context, BearingActivity.class);
            intent.putExtra("key_fragment", 25);
            intent.putExtra("key_url", link);
            startActivity(intent);
        });


        mBinding.btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBinding.problemEt.setText("");
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(VmMessageEvent event) {
        event.getMessage();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData, so the bus stops delivering to this fragment
        // once it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
