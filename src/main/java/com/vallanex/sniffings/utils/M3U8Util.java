/*
 * Support for saving HLS streams: summing a playlist's duration, decrypting AES-128 segments and
 * fetching the keys they need, plus registering saved files with the media store. Keys are cached
 * on disk under SPUtils.getKeySavePath(), named by the MD5 of the key URL, so saveKeyBytes can
 * fetch one in the background and decrypt later finds it without a new request. Network steps
 * block the calling thread, and failures are printed and returned as null or -1.
 */
package com.vallanex.sniffings.utils;

import android.media.MediaScannerConnection;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang3.StringUtils;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Response;

public class M3U8Util {

    /** Rescans the save folder into the media store. */
    public static void refMedia() {
        refMedia(SPUtils.getSavePath());
    }

    /** Adds one file to the media store. */
    public static void refMedia(String path) {
        try {
            // No MIME types and no completion callback are given, so the scanner infers the type
            // and the result is not reported back.
            MediaScannerConnection.scanFile(DownloadInit.globalContext, new String[]{path}, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isExistsFile(String path) {
        File file = new File(path);
        // An empty file counts as missing, so a zero-length leftover from a failed download is
        // treated as absent.
        return file.exists() && file.length() > 0;
    }

    /**
     * Decrypts an AES-128 segment with the key at keyUrl (cached under SPUtils.getKeySavePath()) and the IV of
     * the #EXT-X-KEY line (raw, quotes and "0x" allowed; zero when absent). Null on failure.
     */
    public static byte[] decrypt(byte[] data, int length, String keyUrl, String iv, String method, String segmentUrl) {
        try {
            // Quotes and carriage returns are stripped because the values come straight from the
            // #EXT-X-KEY attributes.
            String m = clean(method);
            // With no method or NONE, the first length bytes are copied into a new array of
            // exactly that size.
            if (m.isEmpty() || m.equalsIgnoreCase("NONE")) {
                byte[] copy = new byte[length];
                System.arraycopy(data, 0, copy, 0, length);
                return copy;
            }
            // Any other method, such as SAMPLE-AES, gives null because only AES-128 is handled.
            if (!m.toUpperCase(Locale.ROOT).startsWith("AES-128")) {
                return null;
            }
            // The Referer is the origin of the segment URL, not of the page.
            byte[] key = keyBytes(clean(keyUrl), NetWorkHelper.getInstance().getReferer(segmentUrl));
            if (key == null) {
                return null;
            }
            byte[] ivBytes = new byte[16];
            String hex = clean(iv);
            // An IV that does not start with 0x is not parsed.
            if (hex.toLowerCase(Locale.ROOT).startsWith("0x")) {
                // Left-padding to 32 hex digits lets short values work, e.g. 0x1F gives 15 zero
                // bytes and a last byte of 31; a value longer than 32 digits has only its first 32
                // read.
                hex = StringUtils.leftPad(hex.substring(2), 32, '0');
                for (int i = 0; i < 16; i++) {
                    ivBytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
                }
            }
            // PKCS5Padding removes the block padding at the end of the segment, so the result can
            // be shorter than length.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(ivBytes));
            return cipher.doFinal(data, 0, length);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The total #EXTINF duration in seconds (through the first variant of a master playlist); -1 when it is no m3u8. */
    public static double figureM3U8Duration(String url, String referer) {
        try {
            String text = HttpRequestUtil.getResponseM3U8String(url, referer);
            // The #EXTM3U header is checked so that a web page or an error body gives -1 rather
            // than a duration of 0.
            if (text == null || !text.trim().startsWith("#EXTM3U")) {
                return -1;
            }
            String variant = DataParseTools.getSource(text);
            if (StringUtils.isNotBlank(variant)) {
                return figureM3U8Duration(new URL(new URL(url), variant).toString(), referer);
            }
            double total = 0;
            for (String line : text.split("\n")) {
                if (line.startsWith("#EXTINF:")) {
                    // The number between #EXTINF: and the first comma is added, e.g. #EXTINF:9.5,
                    // adds 9.5; a malformed value throws and the whole result becomes -1.
                    total += Double.parseDouble(line.substring(8).split(",")[0].trim());
                }
            }
            return total;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /** Fetches and caches a key the page asked for, in the background, so that decrypt finds it. */
    public static void saveKeyBytes(String url, String referer) {
        // Only URLs whose path, before any query or fragment, ends in .key are fetched, e.g.
        // /k/a.key?t=1 passes.
        if (url == null || !url.split("[?#]")[0].toLowerCase(Locale.ROOT).endsWith(".key")) {
            return;
        }
        // Each call starts a new thread; the returned bytes are discarded because keyBytes writes
        // the cache itself.
        new Thread(() -> keyBytes(url, referer), "m3u8-key").start();
    }

    private static byte[] keyBytes(String keyUrl, String referer) {
        File cache = new File(SPUtils.getKeySavePath(), DigestUtils.md5Hex(keyUrl) + ".key");
        try {
            // A cached file is used only when it holds exactly 16 bytes, the AES-128 key size; a
            // missing or other-sized file is fetched again and overwritten.
            if (cache.length() == 16) {
                return Files.readAllBytes(cache.toPath());
            }
            try (Response response = NetWorkHelper.getInstance().getOkHttpClient()
                    .newCall(HttpRequestUtil.request(keyUrl, referer).build()).execute()) {
                byte[] key = response.isSuccessful() && response.body() != null ? response.body().bytes() : null;
                // A body of any other length is refused and not cached, so an error page is never
                // stored as a key.
                if (key == null || key.length != 16) {
                    return null;
                }
                // The key folder is created on first use.
                cache.getParentFile().mkdirs();
                Files.write(cache.toPath(), key);
                return key;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String clean(String value) {
        return value == null ? "" : value.replace("\"", "").replace("\r", "").trim();
    }
}
