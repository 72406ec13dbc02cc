/*
 * Builds commands with FFCmdTool and runs them through the ffmpeg and ffprobe found on the host's
 * PATH. The outputs are then checked with ffprobe, by file size or by byte content. The ffmpeg
 * helper returns only the exit code. The ffprobe helper returns trimmed stdout and fails the test
 * on a non-zero exit, so callers can rely on its text. HomeTest.video supplies input clips, and
 * Robolectric's ShadowMediaMetadataRetriever is primed so commands that consult the device's
 * metadata reader see chosen answers.
 */
package com.vallanex.vqc.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaMetadataRetriever;

import com.vallanex.vqc.mvp.fragment.HomeTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The de-duplication command that TaskListAct hands to ffmpeg, run through the machine's ffmpeg. */
@RunWith(RobolectricTestRunner.class)
public class FFCmdToolTest {

    /**
     * Each test gets a new folder that is deleted afterwards, so output files never carry over
     * between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Merges stderr into stdout and discards both, so a failing command shows only as a non-zero
     * exit code; waitFor blocks until the process ends.
     */
    static int ffmpeg(String... args) throws Exception {
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-hide_banner", "-loglevel", "error"));
        cmd.addAll(Arrays.asList(args));
        return new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD)
                .start().waitFor();
    }

    /** What ffprobe prints for the arguments; it must end well. */
    public static String ffprobe(String... args) throws Exception {
        List<String> cmd = new ArrayList<>(Arrays.asList("ffprobe", "-v", "error"));
        cmd.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(cmd).start();
        // Stdout is read to the end before waitFor, so a long output cannot fill the pipe and
        // stall the process; -v error keeps the unread stderr short.
        String out = new String(p.getInputStream().readAllBytes()).trim();
        // The joined command line is the assertion message, so a failure names the exact
        // invocation.
        assertEquals(String.join(" ", cmd), 0, p.waitFor());
        return out;
    }

    @Test
    public void commandsTakeSpacedPathsWholeAndDoWhatTheirNamesSay() throws Exception {
        // A folder and file name containing spaces; the commands run only if FFCmdTool keeps each
        // path as one array element.
        File dir = tmp.newFolder("My Videos");
        String in = HomeTest.video(dir, "clip 1.mp4").getPath();
        byte[] source = Files.readAllBytes(new File(in).toPath());
        String three = new File(dir, "three screens.mp4").getPath(), h264 = new File(dir, "to h264.mp4").getPath();

        assertEquals(0, ffmpeg(FFCmdTool.splitThreeScreen(in, in, in, three)));
        // csv=p=0 drops the section name, so the printed line is just width,height for the
        // combined video: here 480 by 120.
        assertEquals("480,120", ffprobe("-show_entries", "stream=width,height", "-of", "csv=p=0", three));
        assertEquals(0, ffmpeg(FFCmdTool.toH264(in, h264)));
        assertEquals("h264", ffprobe("-show_entries", "stream=codec_name", "-of", "csv=p=0", h264));
        // The source bytes are compared after both runs, showing that neither command wrote to its
        // input.
        assertArrayEquals(source, Files.readAllBytes(new File(in).toPath()));
        // getVideoInfo yields ffprobe arguments rather than ffmpeg ones; their output must report
        // the clip's two-second duration.
        assertTrue(ffprobe(FFCmdTool.getVideoInfo(in)).contains("\"duration\": \"2.000000\""));
    }

    @Test
    public void compressionAndBlurRunWhateverThePhonesReaderTellsOfTheVideo() throws Exception {
        File dir = tmp.getRoot();
        String small = HomeTest.video(dir, "small.mp4").getPath(), unreadable = HomeTest.video(dir, "unreadable.mp4").getPath();
        String noHeight = HomeTest.video(dir, "no-height.mp4").getPath();
        // the phone's reader: a video under 360 pixels, an error, or no size at all (Robolectric's knows no file)
        ShadowMediaMetadataRetriever.addMetadata(small, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "160");
        ShadowMediaMetadataRetriever.addMetadata(small, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "120");
        // Registering an exception for this data source makes the reader fail for the medium
        // command's input.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(unreadable), new IllegalArgumentException("unsupported"));

        // Each command meets a different reader case: a known small size for fast, an error for
        // medium, and no metadata at all for slow and blur.
        String[][] commands = {FFCmdTool.videoFast(small, dir + "/fast.mp4"), FFCmdTool.videoMedium(unreadable, dir + "/medium.mp4"),
                FFCmdTool.videoSlow(noHeight, dir + "/slow.mp4"), FFCmdTool.blurVideo(noHeight, dir + "/blur.mp4")};
        for (String[] cmd : commands) {
            assertEquals(String.join(" ", cmd), 0, ffmpeg(cmd));
            // The output file is taken as the second-to-last argument, so this check relies on
            // every command placing its output there.
            assertTrue(new File(cmd[cmd.length - 2]).length() > 0);
        }
    }

    @Test
    public void advancedDedupCommandRunsAndChangesTheVideo() throws Exception {
        File in = new File(tmp.getRoot(), "in.mp4");
        // A five-second 160x120 test pattern at 15 fps from ffmpeg's lavfi source, so the
        // durationMs of 5000 below matches the real length.
        assertEquals(0, ffmpeg("-f", "lavfi", "-i", "testsrc=size=160x120:rate=15:duration=5",
                "-pix_fmt", "yuv420p", in.getPath()));
        File out = new File(tmp.getRoot(), "out.mp4");

        FFCmdTool.AdvancedDedupOptions options = new FFCmdTool.AdvancedDedupOptions();
        options.durationMs = 5000;
        options.segmentSpeed = true;
        options.colorDisturbance = true;
        options.horizontalFlip = true;
        options.blackBorder = true;
        // With these four effects enabled, hasWork reports true, and only then is the command
        // built.
        assertTrue(options.hasWork());
        String[] cmd = FFCmdTool.advancedDedup(in.getPath(), out.getPath(), options);

        assertEquals(0, ffmpeg(cmd));
        assertTrue(out.length() > 0);
        // Differing bytes show that the file was re-encoded, not which effects were applied.
        assertFalse(Arrays.equals(Files.readAllBytes(in.toPath()), Files.readAllBytes(out.toPath())));
    }

    @Test
    public void blankWatermarkTextIsNoWork() {
        FFCmdTool.AdvancedDedupOptions options = new FFCmdTool.AdvancedDedupOptions();
        options.textWatermark = true;
        // Whitespace-only text with the watermark enabled counts as nothing to do, so hasWork is
        // false.
        options.watermarkText = "  ";
        assertFalse(options.hasWork());
    }

    @Test
    public void extractUrlsFindsEachLink() {
        // Links come back in the order they appear; the query string stays part of the second
        // link, while the surrounding words and spaces are left out.
        assertArrayEquals(new String[]{"https://a.example/v/1", "http://b.example/x?y=2"},
                FFCmdTool.extractUrls("see https://a.example/v/1 and http://b.example/x?y=2 now").toArray());
    }
}
