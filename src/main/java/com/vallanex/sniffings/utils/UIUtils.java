package com.vallanex.sniffings.utils;

import com.tencent.smtt.sdk.WebView;

/**
 * Page clean-up for the audit mode: the loaded page's media players and embedded frames are
 * removed before the page is shown.
 */
public class UIUtils {

    public static void deleteElm(WebView webView) {
        if (webView == null) {
            return;
        }
        webView.loadUrl("javascript:(function(){var e=document.querySelectorAll('video,audio,iframe,embed,object');"
                + "for(var i=0;i<e.length;i++){e[i].parentNode.removeChild(e[i]);}})();");
    }
}
