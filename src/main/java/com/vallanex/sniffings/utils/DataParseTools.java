/*
 * Parses HLS playlist text, runs regex extraction, filters sniffed URLs against a list of
 * never-media parts, and finds where a download task's output lives. It also copies finished
 * videos into a DCIM subfolder and builds intents to share, open or play them; local files go out
 * as content URIs from uriOf. All methods are static and need no call order.
 */
package com.vallanex.sniffings.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.vallanex.sniffings.model.DownloadInfo;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DataParseTools {
    public static Gson gson = new Gson();

    /** Parts of URLs that are never media: scripts, styles, fonts, page icons and trackers. */
    private static final List<String> SKIPPED = Arrays.asList(".js", ".css", ".woff", ".ttf", ".ico", ".svg", "favicon",
            "hm.baidu.com", "google-analytics", "googletagmanager", "cnzz.com", "umeng.com");

    /** The URI of the first variant of a master playlist, "" when there is none. */
    public static String getSource(String m3u8Text) {
        // A #EXT-X-STREAM-INF tag arms next, and the first later line that is neither blank nor a
        // tag is returned; for "#EXT-X-STREAM-INF:BANDWIDTH=800000\nlow/index.m3u8" that is
        // "low/index.m3u8", exactly as written. The text must not be null.
        boolean next = false;
        for (String line : m3u8Text.split("\n")) {
            line = line.trim();
            if (line.startsWith("#EXT-X-STREAM-INF")) {
                next = true;
            } else if (next && !line.isEmpty() && !line.startsWith("#")) {
                return line;
            }
        }
        return "";
    }

    /** The URI of the alternate audio rendition (#EXT-X-MEDIA TYPE=AUDIO), null when there is none. */
    public static String getAudioSource(String m3u8Text) {
        // Unlike getSource, lines are not trimmed, so the tag must start its line; the first audio
        // rendition with a quoted URI wins.
        for (String line : m3u8Text.split("\n")) {
            if (line.startsWith("#EXT-X-MEDIA:") && line.contains("TYPE=AUDIO")) {
                Matcher matcher = Pattern.compile("URI=\"([^\"]+)\"").matcher(line);
                if (matcher.find()) {
                    return matcher.group(1);
                }
            }
        }
        return null;
    }

    public static String getStringByRegular(String regex, String text) {
        if (text == null) {
            return "";
        }
        // Returns the whole first match, not a capture group, and "" when nothing matches.
        Matcher matcher = Pattern.compile(regex).matcher(text);
        return matcher.find() ? matcher.group() : "";
    }

    public static List<String> getListByRegular(String regex, String text) {
        if (text == null) {
            // Null text gives null, but no match gives an empty list, so callers must handle both.
            return null;
        }
        List<String> list = new ArrayList<>();
        Matcher matcher = Pattern.compile(regex).matcher(text);
        while (matcher.find()) {
            list.add(matcher.group());
        }
        return list;
    }

    /** Whether a sniffed URL is one to skip (a page resource that is never media). */
    public static boolean isSkippedUrl(String url) {
        if (url == null) {
            return true;
        }
        String lower = url.toLowerCase(Locale.ROOT).split("[?#]")[0];
        for (String part : SKIPPED) {
            // Entries starting with a dot are suffixes and match only at the end; the others are
            // host or name fragments and match anywhere.
            if (lower.endsWith(part) || (!part.startsWith(".") && lower.contains(part))) {
                return true;
            }
        }
        return false;
    }

    /** The task's local output when it exists, else its remote URL. */
    public static String getUrlByTaskInfo(DownloadInfo info) {
        String path = info.getFileSavePath();
        if (!TextUtils.isEmpty(path)) {
            if (info.isM3U8()) {
                // An m3u8 task's save path is a folder holding "<page title>.mp4", with the file
                // name used only when the title is empty.
                String name = TextUtils.isEmpty(info.getSourcePageTitle()) ? info.getFileName() : info.getSourcePageTitle();
                path = path + File.separator + name + ".mp4";
            } else if (info.isVV()) {
                // A joined video-and-audio task prefers "<path>.mp4", else "<path>1.mp4"; for
                // "/d/a" with no "/d/a.mp4" that is "/d/a1.mp4", and if it is missing too the
                // remote URL is returned.
                path = new File(path + ".mp4").exists() ? path + ".mp4" : path + "1.mp4";
            }
            if (new File(path).exists()) {
                return path;
            }
        }
        return info.getUrl();
    }

    /** Copies a video into the gallery's folder of this app (run off the main thread), then runs onDone. */
    public static void saveVideoToGallery(Activity activity, File file, Runnable onDone) {
        // The copy's path is discarded, and onDone runs even when the copy failed, because
        // saveVideoToAlbum catches its own errors.
        saveVideoToAlbum(activity, file.getPath());
        if (onDone != null) {
            onDone.run();
        }
    }

    /** Copies a video into DCIM/YQDownload and returns the copy's path (the given path when it fails). */
    public static String saveVideoToAlbum(Activity activity, String path) {
        try {
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), SPUtils.getBaseMyFileName());
            dir.mkdirs();
            File target = new File(dir, new File(path).getName());
            Files.copy(new File(path).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            M3U8Util.refMedia(target.getPath());
            return target.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a missing source, returns the original path unchanged.
            return path;
        }
    }

    public static void shareText(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, null));
    }

    public static void shareVideoFile(Activity activity, File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, uriOf(activity, file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, null));
    }

    public static void openFileThirdApp(Activity activity, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uriOf(activity, new File(path)), "video/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, null));
    }

    public static void playVideoIntent(Activity activity, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A path starting with "http" (https included) goes out as a remote URI; anything else is
        // taken as a local file and wrapped by uriOf.
        intent.setDataAndType(path.startsWith("http") ? Uri.parse(path) : uriOf(activity, new File(path)), "video/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }

    private static Uri uriOf(Activity activity, File file) {
        // The authority is the package name plus ".provider"; getUriForFile throws
        // IllegalArgumentException for a file outside the provider's configured paths.
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
    }
}
