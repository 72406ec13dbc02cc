package com.vallanex.vqc.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The de-duplication command that TaskListAct hands to ffmpeg, run through the machine's ffmpeg. */
@RunWith(RobolectricTestRunner.class)
public class FFCmdToolTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static int ffmpeg(String... args) throws Exception {
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-hide_banner", "-loglevel", "error"));
        cmd.addAll(Arrays.asList(args));
        return new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD)
                .start().waitFor();
    }

    @Test
    public void advancedDedupCommandRunsAndChangesTheVideo() throws Exception {
        File in = new File(tmp.getRoot(), "in.mp4");
        assertEquals(0, ffmpeg("-f", "lavfi", "-i", "testsrc=size=160x120:rate=15:duration=5",
                "-pix_fmt", "yuv420p", in.getPath()));
        File out = new File(tmp.getRoot(), "out.mp4");

        FFCmdTool.AdvancedDedupOptions options = new FFCmdTool.AdvancedDedupOptions();
        options.durationMs = 5000;
        options.segmentSpeed = true;
        options.colorDisturbance = true;
        options.horizontalFlip = true;
        options.blackBorder = true;
        assertTrue(options.hasWork());
        String[] cmd = FFCmdTool.advancedDedup(in.getPath(), out.getPath(), options);

        assertEquals(0, ffmpeg(cmd));
        assertTrue(out.length() > 0);
        assertFalse(Arrays.equals(Files.readAllBytes(in.toPath()), Files.readAllBytes(out.toPath())));
    }

    @Test
    public void blankWatermarkTextIsNoWork() {
        FFCmdTool.AdvancedDedupOptions options = new FFCmdTool.AdvancedDedupOptions();
        options.textWatermark = true;
        options.watermarkText = "  ";
        assertFalse(options.hasWork());
    }

    @Test
    public void extractUrlsFindsEachLink() {
        assertArrayEquals(new String[]{"https://a.example/v/1", "http://b.example/x?y=2"},
                FFCmdTool.extractUrls("see https://a.example/v/1 and http://b.example/x?y=2 now").toArray());
    }
}
