/*
 * Shows a round icon for a search engine by trying the host's touch icon, then its favicon, then a
 * generated letter drawable. hostOf reduces the engine's site URL to a host, fallbackLabelForHost
 * picks the letter drawable's label, and a single Glide request chain applies the fallbacks in
 * order.
 */
package com.vallanex.sniffings.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.vallanex.sniffings.model.SearchEngineBean;

/**
 * 按优先级加载搜索引擎图标：
 * <ol>
 *     <li>{@code https://&lt;host&gt;/apple-touch-icon.png}</li>
 *     <li>{@code https://&lt;host&gt;/favicon.ico}</li>
 *     <li>{@link LetterIconDrawable}（按 host 或名称生成的占位图，加载前也作为占位）</li>
 * </ol>
 */
public final class EngineIconLoader {

    private EngineIconLoader() {
    }

    /**
     * 加载引擎图标到目标 ImageView；引擎为空时显示 "?" 占位。
     */
    public static void load(Context context, SearchEngineBean bean, ImageView target) {
        if (context == null || target == null) {
            return;
        }
        if (bean == null) {
            target.setImageDrawable(new LetterIconDrawable("?"));
            return;
        }
        loadByUrl(context, bean.getSiteUrl(), bean.getName(), target);
    }

    /**
     * 仅根据入参刷新图标。
     */
    public static void loadByUrl(Context context, String siteUrl, String nameFallback, ImageView target) {
        if (context == null || target == null) {
            return;
        }
        String host = hostOf(siteUrl);
        LetterIconDrawable placeholder = new LetterIconDrawable(fallbackLabelForHost(host, nameFallback));
        if (TextUtils.isEmpty(host)) {
            // Clearing cancels any earlier Glide request on this view, such as one from a recycled
            // row, so it cannot later overwrite the placeholder.
            Glide.with(context).clear(target);
            target.setImageDrawable(placeholder);
            return;
        }
        String appleTouchUrl = "https://" + host + "/apple-touch-icon.png";
        String faviconUrl = "https://" + host + "/favicon.ico";

        RequestOptions base = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(placeholder)
                .dontAnimate()
                .circleCrop();

        Glide.with(context)
                .load(appleTouchUrl)
                .apply(base)
                .error(Glide.with(context).load(faviconUrl).apply(base).error(placeholder))
                .into(target);
    }

    private static String hostOf(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            // A URL without a scheme, such as "example.com", parses as relative and has no host,
            // so it ends up with the letter icon.
            return Uri.parse(url).getHost();
        } catch (Exception e) {
            return null;
        }
    }

    private static String fallbackLabelForHost(String host, String name) {
        if (!TextUtils.isEmpty(host)) {
            String normalized = host.toLowerCase();
            if (normalized.startsWith("www.")) {
                normalized = normalized.substring(4);
            }
            String[] parts = normalized.split("\\.");
            for (String part : parts) {
                if (TextUtils.isEmpty(part) || "m".equals(part) || "wap".equals(part) || "mobile".equals(part)) {
                    continue;
                }
                return part;
            }
        }
        // Reached when there is no host or every part was skipped (for example, host "m"); a blank
        // name gives "?".
        return TextUtils.isEmpty(name) ? "?" : name;
    }
}
