/*
 * Account management screen with two actions that both clear the stored login state (isLogin,
 * user_id, vip_info, sub_vip_info) and close the screen. Closing the account is refused with an
 * info dialog while vip_info is non-empty; otherwise it asks for confirmation, shows a loading
 * dialog, and clears after a 3-second delay. Logging out clears right after confirmation.
 */
package com.vallanex.vqc.mvp.act;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.vallanex.sniffings.view.dialog.LoadDialog;
import com.vallanex.vqc.R;
import com.vallanex.vqc.mvp.base.BasisActivity;

/**
 * 账号管理 页面
 */
public class MangeAct extends BasisActivity {
    TextView mCloseAccount;
    TextView mExitAccount;
    /**
     * Created with the activity on the main thread, so the delayed clearing below runs on the main
     * thread.
     */
    private final Handler mHandler = new Handler();
    @Override
    public void initEvent() {
        setTitle(getString(R.string.account_management));
        mCloseAccount = findViewById(R.id.tv_account);
        mExitAccount = findViewById(R.id.exit_account);
        mCloseAccount.setOnClickListener(view->{
            String vip_app_info = SPUtils.getInstance().getString("vip_info", null);
            // isNotEmpty rejects both null and ""; login stores "" for non-VIP users, so only a
            // stored VIP record blocks closing.
            if(ObjectUtils.isNotEmpty(vip_app_info)){
                // A single button only informs; nothing is cleared on this branch.
                MessageDialog.show(MangeAct.this, getString(R.string.account_management_tip_vip), getString(R.string.account_management_vip_message), getString(R.string.account_management_confirm));
            }else {
                MessageDialog.show(MangeAct.this, getString(R.string.account_management_tip_vip), getString(R.string.account_management_logout_message), getString(R.string.account_management_confirm), getString(R.string.account_management_cancel)).setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        LoadDialog loadDialog = new LoadDialog(MangeAct.this);
                        loadDialog.show();
                        // 延迟3秒后关闭对话框（页面已销毁时对话框随之而去，不再关闭）
                        mHandler.postDelayed(() -> {
                            SPUtils.getInstance().put("isLogin", "");
                            SPUtils.getInstance().put("user_id", 0);
                            SPUtils.getInstance().put("vip_info", "");
                            SPUtils.getInstance().put("sub_vip_info", "");
                            // The stored state is cleared and finish still runs after the screen
                            // is gone; only the dismiss is skipped then.
                            if (!isDestroyed()) {
                                loadDialog.dismiss();
                            }
                            ToastUtils.showShort(getString(R.string.account_management_logged_out));
                            finish();
                        }, 3000);
                        // Returning false lets the message dialog close once OK is pressed.
                        return false;
                    }
                }).setOnCancelButtonClickListener((baseDialog, v) -> false);
            }
        });
        mExitAccount.setOnClickListener(view-> MessageDialog.show(MangeAct.this,  getString(R.string.account_management_logout_tip), getString(R.string.account_management_logout_message), getString(R.string.account_management_confirm), getString(R.string.account_management_cancel)).setOnOkButtonClickListener(new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v) {
                // 检查Activity是否还存在
                if (!isFinishing() && !isDestroyed()) {
                    LoadDialog loadDialog = new LoadDialog(MangeAct.this);
                    loadDialog.show();
                    SPUtils.getInstance().put("isLogin", "");
                    SPUtils.getInstance().put("user_id", 0);
                    SPUtils.getInstance().put("vip_info", "");
                    SPUtils.getInstance().put("sub_vip_info", "");
                    // Unlike closing the account, there is no delay: the state is cleared and the
                    // screen finishes at once.
                    finish();
                }
                return false;
            }
        }).setOnCancelButtonClickListener((baseDialog, v) -> {
            return false;
        }));
    }

    @Override
    public int getRootViewId() {
        return R.layout.ac_mange;
    }
}
