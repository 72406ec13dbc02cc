/*
 * Shows a fixed remote personal-information list page in a plain Android WebView with JavaScript
 * enabled. onCreate inflates the layout, colors the navigation bar white and then wires the title
 * bar, whose back arrow finishes the activity.
 */
package com.vallanex.vqc.mvp.act;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.vallanex.vqc.R;
import com.vallanex.vqc.utils.StatusTitleTool;

public class GRAct extends AppCompatActivity {

    WebView statementWv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getRootViewId());
        StatusTitleTool.setNavigationBarColor(this, R.color.white,true);
        // Must follow setContentView, because initEvent looks up views in the inflated layout.
        initEvent();
    }


    public void initEvent() {
        setTitle("个人信息清单");
        statementWv = findViewById(R.id.statement_wv);
        WebSettings ws = statementWv.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setGeolocationEnabled(true);

        statementWv.loadUrl("https://app-docs.example:8080/pri_html/gr.html");
        // Setting a client keeps link navigation inside this WebView instead of handing it to an
        // external browser.
        statementWv.setWebViewClient(new WebViewClient() {
            @Override

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
    }

   /**
    * Overloads Activity.setTitle(CharSequence); a String argument selects this version, which
    * writes to the layout's title view and also binds the back arrow.
    */
   public void setTitle(String title) {
        TextView title_name_tv = findViewById(R.id.title_name_tv);
        title_name_tv.setText(title);
        ImageView title_left_iv = findViewById(R.id.title_left_iv);
        title_left_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public int getRootViewId() {
        return R.layout.ac_pri;
    }
}
