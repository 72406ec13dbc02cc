/*
 * Shows the user agreement by setting the title and back button on the ac_pri layout and loading
 * the packaged agreement.html into that layout's WebView.
 */
package com.vallanex.vqc.mvp.act;

import android.webkit.WebView;
import android.widget.TextView;

import com.vallanex.sniffings.utils.StatusBarUtil;
import com.vallanex.vqc.R;
import com.vallanex.vqc.mvp.base.BasisActivity;
import com.vallanex.vqc.utils.CommonUtils;

/**
 * User agreement: the bundled agreement.html in a WebView, laid out like LegalAct.
 */
public class AgreementAct extends BasisActivity {

    @Override
    public void initEvent() {
        // Dark status bar icons are used only when the app is not in dark mode.
        StatusBarUtil.setStatusBarDarkTheme(this, !CommonUtils.isDarkMode(this));
        TextView name = findViewById(R.id.title_name_tv);
        name.setText(getString(R.string.agreement_title));
        findViewById(R.id.title_left_iv).setOnClickListener(v -> finish());
        WebView webView = findViewById(R.id.statement_wv);
        webView.loadUrl("file:///android_asset/agreement.html");
    }

    @Override
    public int getRootViewId() {
        // This layout must contain title_name_tv, title_left_iv and statement_wv, or initEvent
        // fails on a null view.
        return R.layout.ac_pri;
    }
}
