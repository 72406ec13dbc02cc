// Stand-in for the m3u8library's VideoProcessManager (no published artifact): turns a local m3u8 playlist into an mp4
// by running the machine's `ffmpeg` program (stream copy) on a thread of its own, and reports through
// IVideoTransformListener (progress 0..100).
package com.jeffmony.m3u8library;

import com.jeffmony.m3u8library.listener.IVideoTransformListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoProcessManager {
    private static final VideoProcessManager instance = new VideoProcessManager();
    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    public static VideoProcessManager getInstance() {
        return instance;
    }

    public void transformM3U8ToMp4(String inputPath, String outputPath, IVideoTransformListener listener) {
        new Thread(() -> {
            try {
                Process process = new ProcessBuilder("ffmpeg", "-y", "-hide_banner", "-allowed_extensions", "ALL", "-extension_picky", "0",
                        "-i", inputPath, "-c", "copy", "-f", "mp4", outputPath).redirectErrorStream(true).start();
                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                double duration = 0;
                StringBuilder tail = new StringBuilder();
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    Matcher d = DURATION.matcher(line);
                    if (duration == 0 && d.find()) {
                        duration = seconds(d);
                    }
                    Matcher t = TIME.matcher(line);
                    if (duration > 0 && t.find()) {
                        listener.onTransformProgress((float) Math.min(100, seconds(t) * 100 / duration));
                    }
                    tail.setLength(0);
                    tail.append(line);
                }
                if (process.waitFor() == 0) {
                    listener.onTransformFinished();
                } else {
                    listener.onTransformFailed(new Exception("ffmpeg failed: " + tail));
                }
            } catch (Exception e) {
                listener.onTransformFailed(e);
            }
        }, "m3u8-transform").start();
    }

    private static double seconds(Matcher m) {
        return Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60 + Double.parseDouble(m.group(3));
    }
}
