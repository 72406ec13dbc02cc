/*
 * Wires the privacy settings screen: the back arrow finishes, three rows each open their own
 * screen through BasisActivity's startActivity(Class), and the revoke row passes this activity to
 * YSUtils.revokePolicy, which does the revoking.
 */
package com.vallanex.vqc.mvp.act;

import com.vallanex.sniffings.utils.StatusBarUtil;
import com.vallanex.vqc.R;
import com.vallanex.vqc.mvp.base.BasisActivity;
import com.vallanex.vqc.utils.CommonUtils;

/**
 * Privacy settings: the privacy policy, the personal-information and SDK lists, and revoking
 * consent through YSUtils.revokePolicy.
 */
public class YSSettingAct extends BasisActivity {

    @Override
    public void initEvent() {
        // Dark status-bar icons are asked for only when the app is not in dark mode.
        StatusBarUtil.setStatusBarDarkTheme(this, !CommonUtils.isDarkMode(this));
        findViewById(R.id.title_left_iv).setOnClickListener(v -> finish());
        findViewById(R.id.tvYsPrivate).setOnClickListener(v -> startActivity(PrivateAct.class));
        findViewById(R.id.tvYsPersonal).setOnClickListener(v -> startActivity(GRAct.class));
        findViewById(R.id.tvYsSdk).setOnClickListener(v -> startActivity(PSDkAct.class));
        findViewById(R.id.tvYsRevoke).setOnClickListener(v -> YSUtils.revokePolicy(this));
    }

    @Override
    public int getRootViewId() {
        return R.layout.ac_ys_setting;
    }
}
