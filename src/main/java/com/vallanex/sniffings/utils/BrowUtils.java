package com.vallanex.sniffings.utils;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BrowUtils {
    private static final Pattern URL = Pattern.compile("https?://[\\w\\-.~:/?#\\[\\]@!$&'()*+,;=%]+", Pattern.CASE_INSENSITIVE);

    /** The first http(s) URL inside a share text, "" when there is none. */
    public static String extractUrl(String text) {
        if (text == null) {
            return "";
        }
        Matcher matcher = URL.matcher(text);
        return matcher.find() ? matcher.group() : "";
    }

    public static boolean isHttpUrl(String text) {
        if (text == null) {
            return false;
        }
        String value = text.trim().toLowerCase(Locale.ROOT);
        return (value.startsWith("http://") || value.startsWith("https://")) && !value.contains(" ");
    }

    /** True for a link to another app (a scheme the WebView cannot load), whose navigation is cancelled. */
    public static boolean isInterceptUrl(String url) {
        if (url == null) {
            return false;
        }
        String value = url.trim().toLowerCase(Locale.ROOT);
        return !(value.startsWith("http://") || value.startsWith("https://") || value.startsWith("about:")
                || value.startsWith("javascript:") || value.startsWith("file:") || value.startsWith("data:"));
    }
}
