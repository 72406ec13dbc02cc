/*
 * Shows the account screen: app version, channel and device id, a link to the agreement screen, a
 * logout flow and a VIP button, and keeps the VIP row in step with the "vip_info" and
 * "sub_vip_info" entries in shared preferences. initData registers the fragment on EventBus and
 * wires the clicks, and onDestroy unregisters it. reloadUser is the one place that turns those
 * stored strings into view state. onResume and the "query_vip" event call it after asking
 * PayHelper for the VIP status, and the logout button checks the same "vip_info" entry to decide
 * which dialog to show.
 */
package com.vallanex.vqc.mvp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.kongzue.dialog.v3.MessageDialog;
import com.vallanex.engine.bean.VmMessageEvent;
import com.vallanex.sniffings.view.dialog.LoadDialog;
import com.vallanex.vqc.R;
import com.vallanex.vqc.databinding.FragmentInfoBinding;
import com.vallanex.vqc.mvp.act.AgreementAct;
import com.vallanex.vqc.mvp.base.BasisFragment;
import com.vallanex.vqc.utils.CommonUtils;
import com.vallanex.vqc.utils.PayHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/***********************************************
 * @describe 我的页面
 ***********************************************/
public class InfoFragment extends BasisFragment<FragmentInfoBinding> {

    /**
     * Bound to the looper of the thread that constructs the fragment; it runs the delayed logout
     * step.
     */
    private final Handler mHandler = new Handler();

    public void onViewClicked(View view) {

    }

    /**
     * The arguments bundle is empty, so the fragment needs no saved state to be rebuilt.
     */
    public static InfoFragment newInstance() {
        Bundle args = new Bundle();

        InfoFragment fragment = new InfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData() {
        // Paired with the unregister in onDestroy; EventBus throws if the same subscriber
        // registers twice, so a second initData before onDestroy would fail.
        EventBus.getDefault().register(this);
        // Hands the fragment to the layout's data-binding variable.
        mBinding.setFragment(this);

        mBinding.tvVersion.setText("Version:" + CommonUtils.getAppVersionName() + "\n" + CommonUtils.getChannel());
        mBinding.tvSign.setText("phone sign:" + CommonUtils.getDevice_id());
        mBinding.serverDeal.setOnClickListener(view -> getActivity().startActivity(new Intent(getContext(), AgreementAct.class)));

        //退出登录
        mBinding.tvLogOut.setOnClickListener(view -> {
            // A non-empty stored VIP entry blocks logout: only a one-button warning appears and
            // nothing is cleared. A missing entry or "" takes the confirmation branch.
            if (ObjectUtils.isNotEmpty(SPUtils.getInstance().getString("vip_info", null))) {
                MessageDialog.show((AppCompatActivity) getActivity(),
                        getString(R.string.dialog_title_warning),
                        getString(R.string.vip_exist_prompt),
                        getString(R.string.confirm)
                );

            } else {
                // Two-button confirmation; only the OK handler starts the logout.
                MessageDialog.show((AppCompatActivity) getActivity(),
                        getString(R.string.dialog_title_warning),
                        getString(R.string.logout_prompt),
                        getString(R.string.confirm),
                        getString(R.string.cancel))
                        .setOnOkButtonClickListener((baseDialog, v) -> {
                            // Shown for the whole delay and dismissed inside the posted runnable.
                            LoadDialog loadDialog = new LoadDialog(getActivity());
                            loadDialog.show();
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Login and user id are reset, and both VIP entries are set to
                                    // "". An empty string counts as empty for ObjectUtils, so the
                                    // next reloadUser hides the VIP row and the next logout tap
                                    // takes the confirmation branch.
                                    SPUtils.getInstance().put("isLogin", "");
                                    SPUtils.getInstance().put("user_id", 0);
                                    SPUtils.getInstance().put("vip_info", "");
                                    SPUtils.getInstance().put("sub_vip_info", "");
                                    loadDialog.dismiss();
                                    ToastUtils.showShort(R.string.logout_success);
                                    // Runs on the main thread after the three-second delay, so the
                                    // stored login and VIP keys are cleared only after the loading
                                    // dialog has been visible that long; finish() then closes the
                                    // screen, unless the user has already left it.
                                    if (isAdded()) finish();
                                }
                            }, 3000);
                            // The logout itself runs in the posted runnable, not here.
                            return false;
                        })
                        .setOnCancelButtonClickListener((baseDialog, v) -> {
                            return false;
                        });
            }
        });

        //开通VIP
        mBinding.tvLike.setOnClickListener(view -> {
            // The button's own label serves as the VIP flag: reloadUser sets it to already_vip
            // whenever "vip_info" is non-empty, and a tap then only shows a toast.
            if (((FragmentInfoBinding) mBinding).tvLike.getText().equals(getString(R.string.already_vip))) {
                ToastUtils.showShort(getString(R.string.already_vip));
                return;
            }
            // The callback is empty, so within this fragment the label changes only when
            // reloadUser next runs, from onResume or a "query_vip" event.
            PayHelper.getInstance().isThrough(null, context, () -> {
            });
        });
    }

    /**
     * Delivered on the main thread, so the callback can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(VmMessageEvent event) {
        String message = event.getMessage();
        // Only "query_vip" is handled. It stores result.getData() when the status check succeeds
        // and "" otherwise, then redraws.
        if (ObjectUtils.equals(message, "query_vip")) {
            PayHelper.getInstance().isVIP(null, getActivity(), (aBoolean, result) -> {
                if (aBoolean) {
                    SPUtils.getInstance().put("vip_info", result.getData());
                } else {
                    SPUtils.getInstance().put("vip_info", "");
                }
                reloadUser();
            });
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        reloadUser();
        // The first reloadUser draws from the cached preferences at once. This callback writes
        // nothing, so the second reloadUser shows whatever the preferences hold when the check
        // returns.
        PayHelper.getInstance().isVIP(null, getActivity(), (b, result) -> {
            reloadUser();
        });
    }

    /**
     * "vip_info" takes priority over "sub_vip_info", and any "%%%" is replaced by the
     * vip_info_format text. Example: "vip_info" = "A%%%" sets the label to "A" plus that text and
     * sets the button to already_vip. If both entries are empty, the icon and info label are
     * hidden.
     */
    private void reloadUser() {
        String vipStr = SPUtils.getInstance().getString("vip_info", null);
        // Both views are made visible first, so only the all-empty case has to hide them.
        mBinding.ivVip.setVisibility(View.VISIBLE);
        mBinding.tvVipInfo.setVisibility(View.VISIBLE);
        if (ObjectUtils.isNotEmpty(vipStr)) {
            if (vipStr.contains("%%%")) {
                String sub = vipStr.replace("%%%", getString(R.string.vip_info_format));
                mBinding.tvVipInfo.setText(sub);
                mBinding.tvLike.setText(getString(R.string.already_vip));
            } else {
                mBinding.tvVipInfo.setText(vipStr);
                mBinding.tvLike.setText(getString(R.string.already_vip));
            }
        } else {
            // The fallback entry fills only the info label; the VIP button text is left as it is.
            String subInfo = SPUtils.getInstance().getString("sub_vip_info", null);
            if (ObjectUtils.isEmpty(subInfo)) {
                mBinding.ivVip.setVisibility(View.GONE);
                mBinding.tvVipInfo.setVisibility(View.GONE);
            } else {
                if (subInfo.contains("%%%")) {
                    String sub = subInfo.replace("%%%", getString(R.string.vip_info_format));
                    mBinding.tvVipInfo.setText(sub);
                } else {
                    mBinding.tvVipInfo.setText(subInfo);
                }
            }

        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration made in initData.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getRootViewId() {
        // Layout inflated for this fragment's binding.
        return R.layout.fragment_info;
    }
}
