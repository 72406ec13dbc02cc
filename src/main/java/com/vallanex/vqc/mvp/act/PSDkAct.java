/*
 * Shows the SDK and information-sharing list by loading a remote HTML page into a WebView with
 * JavaScript and geolocation enabled. onCreate sets the layout, colors the navigation bar white,
 * then calls initEvent, which fills the custom title bar and loads the page.
 */
package com.vallanex.vqc.mvp.act;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.vallanex.vqc.R;
import com.vallanex.vqc.utils.StatusTitleTool;

/**
 * SDK及信息共享清单
 */
public class PSDkAct extends AppCompatActivity {

    WebView statementWv;

    @SuppressLint("RtlHardcoded")
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(getRootViewId());
        StatusTitleTool.setNavigationBarColor(this, R.color.white,true);
        initEvent();
    }

    /**
     * Calls with a String resolve to this overload rather than Activity.setTitle(CharSequence), so
     * the custom title bar text is set and its back icon closes the screen.
     */
    public void setTitle(String title){
        ((TextView)findViewById(R.id.title_name_tv)).setText(title);
        findViewById(R.id.title_left_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initEvent() {
        setTitle("SDK及信息共享清单");
        statementWv = findViewById(R.id.statement_wv);
        WebSettings webSettings = statementWv.getSettings();
        webSettings.setJavaScriptEnabled(true);//允许使用js
        //通过js代码读取定位
        webSettings.setGeolocationEnabled(true);
        statementWv.loadUrl("https://privacy.example:8080/pri_html/psdk.html");
        // Setting a WebViewClient keeps followed links inside this WebView instead of handing them
        // to an external browser.
        statementWv.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url){
                super.onPageFinished(view,url);
            }
        });

    }

    public int getRootViewId(){
        return R.layout.ac_pri;
    }

}
