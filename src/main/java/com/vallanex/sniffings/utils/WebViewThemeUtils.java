/*
 * Matches an embedded X5 WebView to the system night mode, using reflection so the caller can pass
 * the view as a plain Object. applyX5WebViewDark reads the view's Context and sets a dark or light
 * background. It then tries the settings' algorithmic-darkening switch, then force-dark. Only when
 * neither exists and the system is in night mode does it inject a stylesheet that inverts the page
 * and inverts media a second time.
 */
package com.vallanex.sniffings.utils;

import android.content.Context;
import android.webkit.WebSettings;

import java.lang.reflect.Method;

/**
 * Utility helpers for aligning embedded Web views with the app's dark/light themes.
 */
public final class WebViewThemeUtils {

    /**
     * Background colours set directly on the view for night and day.
     */
    private static final int DARK_BG = 0xFF1A1D22;
    private static final int LIGHT_BG = 0xFFFFFFFF;
    /**
     * The script checks for its fixed element id before adding the style, so repeated runs do not
     * stack filters. Images, video, iframes and pictures get the same filter again so they are not
     * shown negated.
     */
    private static final String DARK_CSS_JS =
        "javascript:(function(){"
            + "var s=document.getElementById('__app_dark_css');"
            + "if(!s){s=document.createElement('style');s.id='__app_dark_css';"
            + "s.innerHTML='html{filter:invert(0.92) hue-rotate(180deg);background:#0F1115!important;}"
            + "img,video,iframe,picture{filter:invert(0.92) hue-rotate(180deg);}';"
            + "document.head.appendChild(s);}"
            + "})();";

    private WebViewThemeUtils() {
    }

    /**
     * A null Context counts as day, and only the UI_MODE_NIGHT_YES value of the night bits counts
     * as night.
     */
    public static boolean isNightMode(Context ctx) {
        if (ctx == null) return false;
        int mode = ctx.getResources().getConfiguration().uiMode
            & android.content.res.Configuration.UI_MODE_NIGHT_MASK;
        return mode == android.content.res.Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Applies dark/light background to a Tencent X5 WebView instance.
     * Tries platform force-dark first; falls back to CSS injection when unsupported.
     */
    public static void applyX5WebViewDark(Object webView) {
        if (webView == null) return;
        try {
            Context ctx = (Context) webView.getClass().getMethod("getContext").invoke(webView);
            boolean dark = isNightMode(ctx);

            webView.getClass().getMethod("setBackgroundColor", int.class)
                .invoke(webView, dark ? DARK_BG : LIGHT_BG);

            Object settings = webView.getClass().getMethod("getSettings").invoke(webView);
            boolean injected = false;

            if (settings != null) {
                // Each switch is looked up by name at run time. A missing method throws and is
                // ignored, which leaves injected false so the next fallback is tried.
                try {
                    settings.getClass().getMethod("setAlgorithmicDarkeningAllowed", boolean.class)
                        .invoke(settings, dark);
                    injected = true;
                } catch (Throwable ignore) {
                }

                if (!injected) {
                    try {
                        int mode = dark ? WebSettings.FORCE_DARK_ON : WebSettings.FORCE_DARK_OFF;
                        settings.getClass().getMethod("setForceDark", int.class).invoke(settings, mode);
                        injected = true;
                    } catch (Throwable ignore) {
                    }
                }
            }

            // The CSS fallback is only for night; in day mode nothing is injected when neither
            // switch exists.
            if (!injected && dark) {
                Class<?> vcCls = Class.forName("com.tencent.smtt.sdk.ValueCallback");
                Method evaluate = webView.getClass().getMethod("evaluateJavascript", String.class, vcCls);
                evaluate.invoke(webView, DARK_CSS_JS, null);
            }
        } catch (Throwable ignore) {
            // best-effort theming only
        }
    }
}
