/*
 * Shows the legal statement page bundled in the app assets in a WebView behind a loading dialog,
 * using the same ac_pri layout as HintWebAct. initEvent sets the status-bar theme and the title
 * and wires the back arrow to finish. It dismisses the dialog once the page has finished loading.
 */
package com.vallanex.vqc.mvp.act;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.vallanex.sniffings.utils.DialogUtils;
import com.vallanex.sniffings.utils.StatusBarUtil;
import com.vallanex.sniffings.view.dialog.LoadDialog;
import com.vallanex.vqc.R;
import com.vallanex.vqc.mvp.base.BasisActivity;
import com.vallanex.vqc.utils.CommonUtils;

public class LegalAct extends BasisActivity {


    @Override
    public void initEvent() {
        // The dark status-bar theme is requested only when CommonUtils reports the app is not in
        // dark mode.
        StatusBarUtil.setStatusBarDarkTheme(LegalAct.this, !CommonUtils.isDarkMode(LegalAct.this));
        TextView name = findViewById(R.id.title_name_tv);
        name.setText("法律声明");
        findViewById(R.id.title_left_iv).setOnClickListener(v -> finish());
        webView = findViewById(R.id.statement_wv);
        LoadDialog loadDialog = DialogUtils.getLoadDialog(this,"加载中");
        loadDialog.show();
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webView.loadUrl("file:///android_asset/fl.html");
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadDialog.dismiss();
            }
        });
    }

    @Override
    public int getRootViewId() {
        return R.layout.ac_pri;
    }

    /**
     * Assigned in initEvent and null before then.
     */
    WebView webView;
}
