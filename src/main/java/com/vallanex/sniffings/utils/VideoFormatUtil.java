package com.vallanex.sniffings.utils;

import com.vallanex.sniffings.model.VideoFormat;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class VideoFormatUtil {
    private static final List<String> VIDEO_EXT = Arrays.asList("mp4", "m3u8", "flv", "webm", "mov", "mkv", "avi", "3gp", "m4v", "f4v");
    private static final List<String> IMG_EXT = Arrays.asList("jpg", "jpeg", "png", "gif", "webp", "bmp", "heic");
    private static final List<String> STATIC_EXT = Arrays.asList("js", "css", "woff", "woff2", "ttf", "otf", "eot", "ico", "svg", "json", "html", "htm", "xml", "txt");
    private static final List<String> PLAY_EXT = Arrays.asList("mp4", "m3u8", "flv", "webm", "mov", "mkv", "avi", "3gp", "m4v", "ts", "mp3", "m4a", "aac", "wav", "video_f");

    /**
     * The format of a media URL, from its Content-Type (also in the "[video/mp4]" list form) or, when that is
     * blank or generic, from the path's extension; null when it is not a video.
     */
    public static VideoFormat detectVideoFormat(String url, String contentType) {
        String type = contentType == null ? "" : contentType.toLowerCase(Locale.ROOT);
        String ext = extension(url);
        if (type.contains("mpegurl") || (ext.equals("m3u8") && !type.contains("text/html"))) {
            return new VideoFormat("m3u8");
        }
        int video = type.indexOf("video/");
        if (video >= 0) {
            String sub = type.substring(video + 6).split("[;,\\]\\s]")[0];
            return new VideoFormat(VIDEO_EXT.contains(ext) ? ext : sub.replace("x-", "").replace("quicktime", "mov"));
        }
        boolean generic = type.replace("[", "").replace("]", "").trim().isEmpty() || type.contains("octet-stream");
        return generic && VIDEO_EXT.contains(ext) ? new VideoFormat(ext) : null;
    }

    public static boolean isImg(String url) {
        return IMG_EXT.contains(extension(url));
    }

    /** Whether an intercepted request may be media, i.e. an http(s) URL that is no page resource. */
    public static boolean isCheckUrl(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.toLowerCase(Locale.ROOT);
        return (lower.startsWith("http://") || lower.startsWith("https://")) && !STATIC_EXT.contains(extension(url));
    }

    public static boolean isPlay(String fileExtension) {
        return fileExtension != null && PLAY_EXT.contains(fileExtension.toLowerCase(Locale.ROOT));
    }

    /** The lower-case extension of a URL's path, "" when it has none. */
    static String extension(String url) {
        if (url == null) {
            return "";
        }
        String path = url.split("[?#]")[0];
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        return dot > slash ? path.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
    }
}
