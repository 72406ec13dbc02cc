/*
 * Shows an HTML agreement page bundled in the app assets in a WebView, with JavaScript and
 * geolocation enabled, behind a loading dialog. All setup happens in initData, and the other
 * lifecycle hooks required by BaseActivity are left empty.
 */
package com.vallanex.vqc.mvp.act;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vallanex.sniffings.utils.DialogUtils;
import com.vallanex.sniffings.view.BaseActivity;
import com.vallanex.sniffings.view.dialog.LoadDialog;
import com.vallanex.vqc.R;

public class HintWebAct extends BaseActivity {
    WebView statementWv;

    @Override
    protected int getContentId() {
        return R.layout.ac_pri;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitle("会员协议");
        statementWv = findViewById(R.id.statement_wv);
        LoadDialog loadDialog = DialogUtils.getLoadDialog(this,"加载中");
        loadDialog.show();
        WebSettings webSettings = statementWv.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        statementWv.loadUrl("file:///android_asset/hy.html");
        statementWv.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The dialog is dismissed only from this callback, so it stays up until the page
                // reports it has finished loading.
                loadDialog.dismiss();
            }
        });
    }

    @Override
    public void initView() {

    }

    @Override
    public void initListen() {

    }

    @Override
    public void processLogic() {

    }
}
