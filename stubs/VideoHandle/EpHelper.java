// Stand-in for EpMedia's VideoHandle.EpHelper (not served by a registry): runs the machine's `ffmpeg` program with
// the given command line, on the calling thread, and reports through OnEditorListener.
package VideoHandle;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EpHelper {
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    /** cmd: ffmpeg's arguments separated by spaces; durationMs (0 when unknown) turns ffmpeg's time= into progress 0..1. */
    public static void execCmd(String cmd, long durationMs, OnEditorListener listener) {
        List<String> args = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-hide_banner"));
        for (String arg : cmd.trim().split("\\s+")) {
            args.add(arg);
        }
        try {
            Process process = new ProcessBuilder(args).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                Matcher matcher = TIME.matcher(line);
                if (durationMs > 0 && matcher.find()) {
                    double ms = (Integer.parseInt(matcher.group(1)) * 3600 + Integer.parseInt(matcher.group(2)) * 60
                            + Double.parseDouble(matcher.group(3))) * 1000;
                    listener.onProgress((float) Math.min(1, ms / durationMs));
                }
            }
            if (process.waitFor() == 0) {
                listener.onSuccess();
            } else {
                listener.onFailure();
            }
        } catch (Exception e) {
            listener.onFailure();
        }
    }
}
