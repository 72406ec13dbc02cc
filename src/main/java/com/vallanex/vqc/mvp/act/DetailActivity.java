/*
 * Shows the page named by the "open_url" extra in a Tencent X5 WebView with a thin progress bar.
 * In PC mode the WebView sends a desktop user agent and the title changes. An extra button in that
 * mode finishes the screen and posts a "load_data_url" VmMessageEvent on EventBus. Progress from
 * the WebChromeClient drives the progress view's layout weight, and the WebViewClient blocks URLs
 * that BrowUtils.isInterceptUrl flags. startBrow fills both extras.
 */
package com.vallanex.vqc.mvp.act;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.vallanex.engine.bean.VmMessageEvent;
import com.vallanex.sniffings.model.WebViewProgressUpdateEvent;
import com.vallanex.sniffings.utils.BrowUtils;
import com.vallanex.sniffings.utils.SPUtils;
import com.vallanex.vqc.R;
import com.vallanex.vqc.mvp.base.BasisActivity;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.greenrobot.eventbus.EventBus;

public class DetailActivity extends BasisActivity {

    TextView tvClick;
    View progressView;
    boolean isPc=false;

    @Override
    public void initEvent() {
        TextView titleTv = findViewById(R.id.title_name_tv);
        titleTv.setText("浏览网页");
        findViewById(R.id.title_left_iv).setOnClickListener(v -> finish());
        WebView wv = findViewById(R.id.ac_brow_detail_wv);
        progressView=  findViewById(R.id.webViewProgressVIew);
        tvClick = findViewById(R.id.tvClick);
        // Must be set before initWebView runs below, because the user-agent choice reads it.
        isPc = getIntent().getBooleanExtra("ua_pc",false);
        if(isPc){
            titleTv.setText("滑动验证");
            tvClick.setVisibility(View.VISIBLE);
            tvClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finishing is requested first; the event is still posted from this handler
                    // afterwards.
                    finish();
                    VmMessageEvent vmMessageEvent = new VmMessageEvent();
                    vmMessageEvent.setMessage("load_data_url");
                    EventBus.getDefault().post(vmMessageEvent);
                }
            });
        }
        initWebView(wv);
    }
       /**
     * 网页加载进度更新回调。
     */
    public void onWebViewProgressUpdateEvent(WebViewProgressUpdateEvent event) {
        // p is the load percentage; the bar is hidden once it reaches 100.
        int p = event.getProgress();
        if (p == 100) {
            progressView.setVisibility(View.INVISIBLE);
        } else {
            progressView.setVisibility(View.VISIBLE);
        }
        // 按进度更新进度视图的权重
        int total = 100;
        // Weight is p/(100−p), e.g. 25 gives 0.333 and 80 gives 4. At 100 or more the divisor
        // would be zero or negative, so a large constant is used instead.
        float weight = total - p > 0 ? (float) p / (total - p) : 999999;
        LinearLayout.LayoutParams param = new LinearLayout
                .LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, weight);
        progressView.setLayoutParams(param);
    }
    private void initWebView(WebView wv) {
        // Clears the cache on every open, then re-enables the app cache.
        wv.clearCache(true);
        wv.getSettings().setAppCacheEnabled(true);
        WebSettings wSet = wv.getSettings();
        wSet.setAllowFileAccessFromFileURLs(false);
        wSet.setAllowUniversalAccessFromFileURLs(false);
        // The OPEN_PC_WEB preference is applied to zoom at the end of setup.
        boolean open = SPUtils.getData("OPEN_PC_WEB", false);
        wSet.setJavaScriptCanOpenWindowsAutomatically(true);
        wv.requestFocus();

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // The desktop user agent applies only in PC mode; otherwise the default one stays.
        if(isPc){  //PC 模式使用桌面 UA
            wSet.setUserAgentString("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/100.0.9999.999 Safari/537.36");
        }
        wSet.setAllowFileAccess(true);
        wSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //支持缩放
        wSet.setBuiltInZoomControls(true);
        //宽视口
        wSet.setUseWideViewPort(true);
        wSet.setSupportMultipleWindows(false);
        wSet.setAppCacheEnabled(true);
        wSet.setDomStorageEnabled(true);
        wSet.setJavaScriptEnabled(true);
        wSet.setGeolocationEnabled(true);
        wSet.setAppCacheMaxSize(Long.MAX_VALUE);
        // getDir with MODE_PRIVATE gives app-private directories for the app cache,
        // databases and geolocation data.
        wSet.setAppCachePath(this.getDir("appcache", MODE_PRIVATE).getPath());
        wSet.setDatabasePath(this.getDir("databases", MODE_PRIVATE).getPath());
        wSet.setGeolocationDatabasePath(this.getDir("geolocation", MODE_PRIVATE).getPath());
        wSet.setPluginState(WebSettings.PluginState.ON_DEMAND);
        wSet.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 允许混合内容
            wSet.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // These later calls override the earlier setBuiltInZoomControls(true), so zoom follows the
        // OPEN_PC_WEB preference.
        wSet.setBuiltInZoomControls(open);
        wSet.setSupportZoom(open);

        wv.setWebViewClient(new MainXWalkResourceClient(wv));
        wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
            }

            @Override
            public void onReceivedIcon(WebView webView, Bitmap bitmap) {
                super.onReceivedIcon(webView, bitmap);
            }
            @Override
            public void onProgressChanged(WebView webView, int i) {
               // Wraps the progress in an event object and handles it directly, without EventBus.
               onWebViewProgressUpdateEvent(new WebViewProgressUpdateEvent(i));
            }
        });
        // Loading starts only after both clients are set, so they see the first page's progress
        // and URL checks.
        wv.loadUrl(getIntent().getStringExtra("open_url"));
    }

    class MainXWalkResourceClient extends WebViewClient {
        public MainXWalkResourceClient(WebView view) {
            super();
        }

        /**
         * Returning true cancels navigation to URLs that BrowUtils flags; all other URLs get
         * default handling.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url != null) {
                Log.e("open_url_1",url);
                if (BrowUtils.isInterceptUrl(url)) {
                    return true;
                }
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
        /**
         * The request-based overload runs no intercept check and defers to the default.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }


        /**
         * Logs each requested resource URL and returns the default response.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            LogUtils.d("lixh",url);
            return super.shouldInterceptRequest(view, url);
        }


    }

    @Override
    public int getRootViewId() {
        return R.layout.ac_etail;
    }

    /**
     * Does nothing when ObjectUtils reports the context as empty; otherwise starts the screen with
     * the URL and the PC flag.
     */
    public static void startBrow(Context context, String openUrl,boolean isPc) {
        if (ObjectUtils.isEmpty(context)) {
            return;
        }
        Intent in = new Intent(context, DetailActivity.class);
        in.putExtra("open_url", openUrl);
        in.putExtra("ua_pc", isPc);
        context.startActivity(in);
    }


}
