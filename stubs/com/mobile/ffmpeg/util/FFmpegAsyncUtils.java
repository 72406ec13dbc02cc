/*
 * Stand-in for mobile-ffmpeg's com.mobile.ffmpeg.util.FFmpegAsyncUtils (not served): runs Debian's
 * ffmpeg program with the arguments the app gives (a leading "ffmpeg" is dropped) on a background
 * thread and reports start, progress (ffmpeg's "time=" in milliseconds), success, failure and
 * cancel to the FFmpegExecuteCallback on the main looper, as the app's callbacks touch views. The
 * device's font folder /system/fonts/ in a command is read from stubs/fonts/.
 */
package com.mobile.ffmpeg.util;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FFmpegAsyncUtils {
    /** The device's system fonts (drawtext fontfile=/system/fonts/...) stand in stubs/fonts/ here. */
    private static final String SYSTEM_FONTS = new File("stubs/fonts").getAbsolutePath() + "/";
    private static final Pattern TIME = Pattern.compile("time=\\s*(-?)(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private FFmpegExecuteCallback callback;
    private volatile Process process;
    private volatile boolean cancelled;

    public void setCallback(FFmpegExecuteCallback callback) {
        this.callback = callback;
    }

    public void execute(String[] cmds) {
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        command.add("-nostdin");
        for (int i = 0; i < cmds.length; i++) {
            if (cmds[i] != null && !cmds[i].isEmpty() && !(i == 0 && "ffmpeg".equals(cmds[i]))) {
                command.add(cmds[i].replace("/system/fonts/", SYSTEM_FONTS));
            }
        }
        cancelled = false;
        deliver(() -> callback.onFFmpegStart());
        Thread thread = new Thread(() -> run(command), "ffmpeg");
        thread.setDaemon(true);
        thread.start();
    }

    public void onCancel() {
        cancelled = true;
        Process p = process;
        if (p != null) {
            p.destroy();
        }
        deliver(() -> callback.onFFmpegCancel());
    }

    private void run(List<String> command) {
        StringBuilder log = new StringBuilder();
        int code;
        try {
            process = new ProcessBuilder(command).redirectErrorStream(true).start();
            if (cancelled) {
                process.destroy();
            }
            // ffmpeg ends its progress lines with '\r', so both '\r' and '\n' end a line
            try (Reader in = new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8)) {
                StringBuilder line = new StringBuilder();
                for (int c = in.read(); c >= 0; c = in.read()) {
                    if (c != '\r' && c != '\n') {
                        line.append((char) c);
                        continue;
                    }
                    progress(line);
                    log.append(line).append('\n');
                    line.setLength(0);
                }
                log.append(line);
            }
            code = process.waitFor();
        } catch (Exception e) {
            if (!cancelled) {
                String message = String.valueOf(e.getMessage());
                deliver(() -> callback.onFFmpegFailed(message));
            }
            return;
        }
        if (cancelled) {
            return;
        }
        String message = log.toString();
        if (code == 0) {
            deliver(() -> callback.onFFmpegSucceed(message));
        } else {
            deliver(() -> callback.onFFmpegFailed("ffmpeg exited with " + code + "\n" + message));
        }
    }

    private void progress(CharSequence line) {
        Matcher m = TIME.matcher(line);
        if (cancelled || !m.find() || !m.group(1).isEmpty()) {
            return;
        }
        double seconds = Integer.parseInt(m.group(2)) * 3600 + Integer.parseInt(m.group(3)) * 60
                + Double.parseDouble(m.group(4));
        Integer ms = (int) Math.round(seconds * 1000);
        deliver(() -> callback.onFFmpegProgress(ms));
    }

    private void deliver(Runnable r) {
        if (callback == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }
}
