/*
 * Shows the privacy policy in a WebView. getRootViewId supplies the layout, and initEvent sets the
 * title, wires the back button, shows a loading dialog and loads a bundled asset page, with the
 * app name and a stored feedback value passed as query parameters. The loading dialog is dismissed
 * when the page finishes.
 */
package com.vallanex.vqc.mvp.act;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.vallanex.sniffings.utils.DialogUtils;
import com.vallanex.sniffings.utils.SPUtils;
import com.vallanex.sniffings.utils.StatusBarUtil;
import com.vallanex.sniffings.view.dialog.LoadDialog;
import com.vallanex.vqc.R;
import com.vallanex.vqc.mvp.base.BasisActivity;
import com.vallanex.vqc.utils.CommonUtils;

public class PrivateAct extends BasisActivity {

    WebView webView;


    @Override
    public void initEvent() {
        StatusBarUtil.setStatusBarDarkTheme(this,!CommonUtils.isDarkMode(this));
        TextView nameTv = findViewById(R.id.title_name_tv);
        nameTv.setText(getResources().getString(R.string.privacy_policy));
        findViewById(R.id.title_left_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = findViewById(R.id.statement_wv);
        LoadDialog load = DialogUtils.getLoadDialog(this, getResources().getString(R.string.loading));
        load.show();
        WebSettings ws = webView.getSettings();
        // JavaScript is enabled here, presumably so the asset page can read the n and q query
        // parameters.
        ws.setJavaScriptEnabled(true);
        ws.setGeolocationEnabled(true);
        // n carries app_name and q carries the saved "feedback_qq" value, or "10000000" when
        // nothing is stored.
        webView.loadUrl("file:///android_asset/l.html?n="+getResources().getString(R.string.app_name)+"&q="+ SPUtils.getData("feedback_qq", "10000000"));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
				load.dismiss();
                }
            }
        );
    }


    @Override
    public int getRootViewId() {
        return R.layout.ac_pri;
    }
}
