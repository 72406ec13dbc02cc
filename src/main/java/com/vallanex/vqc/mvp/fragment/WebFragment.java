package com.vallanex.vqc.mvp.fragment;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.blankj.utilcode.util.ObjectUtils;
import com.vallanex.engine.bean.VmMessageEvent;
import com.vallanex.vqc.R;
import com.vallanex.vqc.databinding.FragmentWebwiewBinding;
import com.vallanex.vqc.mvp.act.BearingActivity;
import com.vallanex.vqc.mvp.base.BasisFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * A web page (key_fragment 3), used for a site's slider check: leaving the page posts
 * "load_data_url" so that the parse screen tries the link again.
 */
public class WebFragment extends BasisFragment<FragmentWebwiewBinding> {

    /**
     * The url and title travel in the arguments bundle, so they are still there when the fragment
     * is recreated.
     */
    public static WebFragment newInstance(String url, String title) {
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString("key_url", url);
        args.putString("key_title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getRootViewId() {
        return R.layout.fragment_webwiew;
    }

    @Override
    public void initData() {
        // Either value is null when arguments are missing; a null url loads nothing.
        String url = getArguments() == null ? null : getArguments().getString("key_url");
        String title = getArguments() == null ? null : getArguments().getString("key_title");
        // A title passed in fixes the heading; otherwise onReceivedTitle fills it from the page.
        if (ObjectUtils.isNotEmpty(title)) mBinding.titleNameTv.setText(title);
        mBinding.titleLeftIv.setOnClickListener(v -> back());
        // Only a BearingActivity host sends the system Back press to back(); other hosts keep
        // their own handling.
        if (getActivity() instanceof BearingActivity) {
            ((BearingActivity) getActivity()).setOnBackPressListener(this::back);
        }
        WebView webView = mBinding.webView;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient makes links open inside this view instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mBinding.progressBar.setProgress(newProgress);
                // Example: at 40 the bar shows 40; at 100 it is hidden.
                mBinding.progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                if (ObjectUtils.isEmpty(title)) mBinding.titleNameTv.setText(pageTitle);
            }
        });
        if (ObjectUtils.isNotEmpty(url)) webView.loadUrl(url);
    }

    /**
     * Steps back through the page history first; only when there is none does it post
     * "load_data_url" and close.
     */
    void back() {
        if (mBinding.webView.canGoBack()) {
            mBinding.webView.goBack();
            return;
        }
        EventBus.getDefault().post(new VmMessageEvent("load_data_url", null));
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The binding can be null when the view was never built.
        if (mBinding != null) mBinding.webView.destroy();
    }
}
