/*
 * Fetches a page's HTML and scans it with a fixed, ordered set of patterns for the first usable
 * media address, which it turns into a VideoInfo. isSupportedUrl screens candidate pages: it
 * accepts only http(s) addresses that VideoFormatUtil reads as neither a video nor an image.
 * resolve fetches the page through NetWorkHelper and makes each match absolute against the page
 * URL. It skips images and returns on the first remaining hit.
 */
package com.vallanex.sniffings.utils;

import com.vallanex.sniffings.model.VideoFormat;
import com.vallanex.sniffings.model.VideoInfo;

import org.apache.commons.lang3.StringUtils;

import java.net.URL;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Finds the media that a page links to, from the page's own HTML. */
public class VideoExtractApi {
    /**
     * Tried in this order, so any <video src> wins over <source src>, then the og:video meta tag,
     * then any quoted string ending in a listed media extension, even when a later pattern matches
     * earlier in the page. Group 1 of each pattern is the address.
     */
    private static final Pattern[] MEDIA = {
            Pattern.compile("<video[^>]*\\ssrc=[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE),
            Pattern.compile("<source[^>]*\\ssrc=[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE),
            Pattern.compile("<meta[^>]*property=[\"']og:video(?::url|:secure_url)?[\"'][^>]*content=[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE),
            Pattern.compile("[\"']((?:https?:)?[^\"'\\s<>]+\\.(?:mp4|m3u8|webm|mov|flv)(?:\\?[^\"'\\s<>]*)?)[\"']", Pattern.CASE_INSENSITIVE)
    };
    private static final Pattern TITLE = Pattern.compile("<title[^>]*>([^<]*)</title>", Pattern.CASE_INSENSITIVE);

    /** An http(s) page that is not itself a media file. */
    public static boolean isSupportedUrl(String pageUrl) {
        if (pageUrl == null) {
            return false;
        }
        String lower = pageUrl.toLowerCase(Locale.ROOT);
        // With an empty Content-Type, detectVideoFormat decides by extension alone, so an address
        // ending in .mp4 or .m3u8 is rejected here because it is already media.
        return (lower.startsWith("http://") || lower.startsWith("https://"))
                && VideoFormatUtil.detectVideoFormat(pageUrl, "") == null && !VideoFormatUtil.isImg(pageUrl);
    }

    /** The first video the page links to, null when it links to none. */
    public static VideoInfo resolve(String pageUrl) throws Exception {
        // Network errors reach the caller through the throws clause, and a blank body gives null.
        String html = NetWorkHelper.getInstance().requestByOkhttpGet(pageUrl);
        if (StringUtils.isBlank(html)) {
            return null;
        }
        for (Pattern pattern : MEDIA) {
            Matcher matcher = pattern.matcher(html);
            while (matcher.find()) {
                // HTML-escaped ampersands and JSON-escaped slashes are undone before resolving.
                // For example, \/v\/a.mp4?x=1&amp;y=2 becomes /v/a.mp4?x=1&y=2 and then takes the
                // page's scheme and host. A match the URL class cannot parse throws.
                String url = new URL(new URL(pageUrl), matcher.group(1).replace("&amp;", "&").replace("\\/", "/")).toString();
                if (VideoFormatUtil.isImg(url)) {
                    continue;
                }
                VideoFormat format = VideoFormatUtil.detectVideoFormat(url, "");
                VideoInfo info = new VideoInfo();
                info.setUrl(url);
                // A kept match whose format cannot be detected, such as an og:video address
                // without a listed extension, is still returned and labelled mp4.
                info.setVideoFormat(format == null ? new VideoFormat("mp4") : format);
                info.setSourcePageUrl(pageUrl);
                // The title is read only once a match is kept. It is the trimmed text of the first
                // <title>, or empty when the page has none.
                Matcher title = TITLE.matcher(html);
                info.setSourcePageTitle(title.find() ? title.group(1).trim() : "");
                info.setFileName(UUIDUtil.genUUID());
                return info;
            }
        }
        // Reached when the HTML is not blank but no pattern matches, or every match is an image.
        return null;
    }
}
