/*
 * Runs the download engine end to end under Robolectric. Each test adds tasks through
 * DownloadInit.downloadManager, the engine fetches them from a TestHttpServer, and the test polls
 * the task rows in DBDownloadHelper with waitFor until they reach complete or error, then checks
 * the saved files. The HLS and fMP4 streams are built during the test by the ffmpeg command, and
 * ffprobe counts their packets, so both tools must be on the machine, and mkfifo for one test.
 * setUp gives each test a new server and a freshly initialised engine.
 */
package com.vallanex.sniffings.dld;

import static com.vallanex.sniffings.TestHttpServer.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.vallanex.sniffings.TestHttpServer;
import com.vallanex.sniffings.db.table.DBDownloadHelper;
import com.vallanex.sniffings.model.DownloadInfo;
import com.vallanex.sniffings.model.VideoFormat;
import com.vallanex.sniffings.model.VideoInfo;
import com.vallanex.sniffings.utils.DownloadInit;
import com.vallanex.sniffings.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

/** The download engine as the app sets it up (DownloadInit), against a local HTTP server. */
// ApplicationByzs does not compile yet (pom.xml excludes): a plain Application until it does
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private TestHttpServer server;
    private Application app;
    /**
     * Counts calls to the foreground guard set in setUp; the plain-file test expects one per added
     * task.
     */
    private final AtomicInteger serviceStarts = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        server = new TestHttpServer();
        app = RuntimeEnvironment.getApplication();
        DownloadInit.setContext(app);
        // The guard given here only counts its calls.
        DownloadInit.setForegroundGuard(context -> serviceStarts.incrementAndGet());
        new DownloadInit().init();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds the minimal VideoInfo a task needs; the name serves as both file name and page title,
     * and rows are later found by it.
     */
    private static VideoInfo video(String url, String name, String format) {
        VideoInfo info = new VideoInfo();
        info.setUrl(url);
        info.setFileName(name);
        info.setSourcePageTitle(name);
        info.setVideoFormat(new VideoFormat(format));
        return info;
    }

    /** The task row made for the video named name, null while there is none. */
    private static DownloadInfo row(String name) {
        // Searches in-progress rows, then finished ones, and returns the first row with that file
        // name.
        List<DownloadInfo> all = new ArrayList<>(DBDownloadHelper.getInstance().getDownloadData());
        all.addAll(DBDownloadHelper.getInstance().getCompleteData());
        for (DownloadInfo info : all) {
            if (name.equals(info.getFileName())) {
                return info;
            }
        }
        return null;
    }

    private static boolean hasStatus(String name, String status) {
        DownloadInfo info = row(name);
        return info != null && status.equals(info.getStatus());
    }

    private static int ffmpeg(String... args) throws Exception {
        List<String> cmd = new ArrayList<>(List.of("ffmpeg", "-y", "-hide_banner", "-loglevel", "error"));
        cmd.addAll(List.of(args));
        // stderr is merged into stdout and both are discarded, so a chatty ffmpeg cannot fill a
        // pipe and stall waitFor; the exit code is returned, 0 on success.
        return new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
    }

    private static byte[] random(int size) {
        byte[] bytes = new byte[size];
        // Seeded with the size, so equal sizes give equal bytes on every run.
        new Random(size).nextBytes(bytes);
        return bytes;
    }

    /** Serves an AES-128 HLS stream made by ffmpeg: /hls/master.m3u8 → v/index.m3u8 → encrypted segments and key. */
    private void serveHls() throws Exception {
        File dir = tmp.newFolder("hls");
        byte[] key = random(16);
        Files.write(new File(dir, "key.key").toPath(), key);
        // ffmpeg's key info file: the key URI written into the playlist (key.key, relative to it),
        // the key file to encrypt with, and the IV in hex.
        Files.write(new File(dir, "keyinfo").toPath(),
                ("key.key\n" + new File(dir, "key.key") + "\n00112233445566778899aabbccddeeff\n").getBytes(StandardCharsets.UTF_8));
        // A 3 s, 15 fps test picture with a keyframe every 15 frames, cut into 1 s segments that
        // all stay in the playlist: 45 video frames in all, the count later checks expect.
        assertEquals(0, ffmpeg("-f", "lavfi", "-i", "testsrc=size=160x120:rate=15:duration=3", "-c:v", "libx264", "-g", "15", "-b:v", "400k",
                "-f", "hls", "-hls_time", "1", "-hls_list_size", "0", "-hls_key_info_file", new File(dir, "keyinfo").getPath(),
                "-hls_segment_filename", new File(dir, "seg%d.ts").getPath(), new File(dir, "index.m3u8").getPath()));
        // Every file ffmpeg wrote, key and segments included, is served under /hls/v/, where the
        // playlist's relative names resolve.
        for (File file : dir.listFiles()) {
            server.put("/hls/v/" + file.getName(), Files.readAllBytes(file.toPath()), "application/octet-stream");
        }
        assertTrue(new String(Files.readAllBytes(new File(dir, "index.m3u8").toPath())).contains("METHOD=AES-128"));
        server.put("/hls/master.m3u8", "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=400000\nv/index.m3u8\n".getBytes(), "application/vnd.apple.mpegurl");
    }

    /**
     * Serves an fMP4 HLS stream made by ffmpeg, each playlist with its EXT-X-MAP init section: /fmp4/master.m3u8 →
     * v/index.m3u8 for the picture and a/index.m3u8 for the sound (an audio rendition).
     */
    private void serveFmp4() throws Exception {
        File dir = tmp.newFolder("fmp4");
        // Each row gives the folder, lavfi source, codec, and a bitrate flag with its value.
        String[][] parts = {{"v", "testsrc=size=160x120:rate=15:duration=3", "libx264", "-b:v", "400k"}, {"a", "sine=duration=3", "aac", "-b:a", "96k"}};
        for (String[] part : parts) {
            File out = new File(dir, part[0]);
            assertTrue(out.mkdir());
            // fmp4 segments make ffmpeg write an init file beside the .m4s segments, and both are
            // served.
            assertEquals(0, ffmpeg("-f", "lavfi", "-i", part[1], "-c", part[2], part[3], part[4], "-g", "15", "-f", "hls", "-hls_time", "1", "-hls_list_size", "0",
                    "-hls_segment_type", "fmp4", "-hls_segment_filename", new File(out, "seg%d.m4s").getPath(), new File(out, "index.m3u8").getPath()));
            for (File file : out.listFiles()) {
                server.put("/fmp4/" + part[0] + "/" + file.getName(), Files.readAllBytes(file.toPath()), "application/octet-stream");
            }
        }
        // The audio rendition is linked through group id a, which the variant names in AUDIO.
        server.put("/fmp4/master.m3u8", ("#EXTM3U\n#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"a\",NAME=\"a\",DEFAULT=YES,URI=\"a/index.m3u8\"\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=400000,AUDIO=\"a\"\nv/index.m3u8\n").getBytes(), "application/vnd.apple.mpegurl");
    }

    /** The type and the number of packets (frames) of each stream of a media file, e.g. "video 45, audio 130". */
    private static String streams(File file) throws Exception {
        return com.vallanex.vqc.utils.FFCmdToolTest.ffprobe("-count_packets", "-show_entries", "stream=codec_type,nb_read_packets",
                "-of", "csv=p=0", file.getPath()).replace(',', ' ').replace("\n", ", ");
    }

    @Test
    public void plainFileIsSavedAndMissingFileEndsInError() throws Exception {
        byte[] body = random(300_000);
        server.put("/media/plain.mp4", body, "video/mp4");
        // missing.mp4 is never put, so the server answers 404 for it.
        DownloadInit.downloadManager.addTask(app, video(server.url("/media/plain.mp4"), "plain", "mp4"));
        DownloadInit.downloadManager.addTask(app, video(server.url("/media/missing.mp4"), "missing", "mp4"));

        assertTrue(waitFor(() -> hasStatus("plain", "complete") && hasStatus("missing", "error"), 20_000));
        DownloadInfo done = row("plain");
        // A plain file is saved straight into the save folder under its name plus the format.
        assertEquals(SPUtils.getSavePath() + "plain.mp4", done.getFileSavePath());
        assertArrayEquals(body, Files.readAllBytes(new File(done.getFileSavePath()).toPath()));
        assertEquals(body.length, done.getFileSize());
        assertEquals(100, done.getProgress());
        assertFalse(row("missing").getFailedReason().isEmpty());
        assertEquals(2, serviceStarts.get());
    }

    @Test
    public void hlsIsDecryptedAndMergedAndFailingSegmentEndsInErrorWithoutMerge() throws Exception {
        serveHls();
        // The first segment is a full URL to a served segment; gone.ts resolves to /bad/gone.ts,
        // which answers 500.
        server.put("/bad/index.m3u8", ("#EXTM3U\n#EXT-X-TARGETDURATION:1\n#EXTINF:1,\n" + server.url("/hls/v/seg0.ts")
                + "\n#EXTINF:1,\ngone.ts\n#EXT-X-ENDLIST\n").getBytes(), "application/vnd.apple.mpegurl");
        server.put("/bad/gone.ts", null, null);
        // the same stream with a key whose host fails at first (500)
        server.put("/hls/v/late.m3u8", new String(Files.readAllBytes(new File(tmp.getRoot(), "hls/index.m3u8").toPath())).replace("key.key", "/late.key").getBytes(), "application/vnd.apple.mpegurl");
        server.put("/late.key", null, null);
        DownloadInit.downloadManager.addTask(app, video(server.url("/hls/master.m3u8"), "clip", "m3u8"));
        DownloadInit.downloadManager.addTask(app, video(server.url("/bad/index.m3u8"), "bad", "m3u8"));
        DownloadInit.downloadManager.addTask(app, video(server.url("/hls/v/late.m3u8"), "late", "m3u8"));
        // The key keeps answering 500 until this sleep ends.
        Thread.sleep(2000);
        server.put("/late.key", Files.readAllBytes(new File(tmp.getRoot(), "hls/key.key").toPath()), "application/octet-stream");

        assertTrue(waitFor(() -> hasStatus("clip", "complete"), 30_000));
        // For a stream task the saved path is a folder holding name.mp4, unlike the plain file.
        File mp4 = new File(row("clip").getFileSavePath(), "clip.mp4");
        // -xerror stops at the first decode error, so exit 0 means the whole merged file decodes.
        assertEquals(0, ffmpeg("-v", "error", "-xerror", "-i", mp4.getPath(), "-f", "null", "-"));
        assertFalse(new File(row("clip").getFileSavePath(), "0.ts_tmp").exists());
        // the segments that could not be decrypted yet are fetched again: the whole clip
        assertTrue(waitFor(() -> hasStatus("late", "complete"), 30_000));
        // 45 packets is every frame of the 3 s, 15 fps source, so no segment was lost.
        assertEquals("video 45", streams(new File(row("late").getFileSavePath(), "late.mp4")));

        // the failing segment is retried for a minute
        assertTrue(waitFor(() -> hasStatus("bad", "error"), 90_000));
        assertFalse(row("bad").getFailedReason().isEmpty());
        assertFalse(new File(row("bad").getFileSavePath(), "bad.mp4").exists());
    }

    @Test
    public void fmp4WithAnAudioTrackIsMergedWholeAlsoOverWhatAStoppedRunLeft() throws Exception {
        serveFmp4();
        // a run of "again" that was stopped (the app closed) while its second segments were coming in
        File again = new File(SPUtils.getSavePath(), "again");
        assertTrue(new File(again, "audio").mkdirs());
        // Both files hold random bytes; again.mp4 must still match the clean fmp4 download, so the
        // leftovers must not change the result.
        Files.write(new File(again, "1yqdata_de.ts_tmp").toPath(), random(3000));
        Files.write(new File(again, "audio/1yqdata_de.ts_tmp").toPath(), random(3000));
        DownloadInit.downloadManager.addTask(app, video(server.url("/fmp4/master.m3u8"), "fmp4", "m3u8"));
        DownloadInit.downloadManager.addTask(app, video(server.url("/fmp4/master.m3u8"), "again", "m3u8"));

        assertTrue(waitFor(() -> hasStatus("fmp4", "complete") && hasStatus("again", "complete"), 60_000));
        String whole = streams(new File(row("fmp4").getFileSavePath(), "fmp4.mp4"));
        // Video must have all 45 frames; the audio count is left open and only compared between
        // the two runs.
        assertTrue(whole, whole.matches("video 45, audio \\d+"));
        assertEquals(whole, streams(new File(again, "again.mp4")));
    }

    @Test
    public void pausedTaskResumesWhereItStoppedAndDeleteRemovesIt() throws Exception {
        byte[] body = random(400_000);
        server.putSlow("/media/slow.mp4", body, "video/mp4");
        DownloadInit.downloadManager.addTask(app, video(server.url("/media/slow.mp4"), "slow", "mp4"));
        // 400,000 bytes at about 100 KB/s take about 4 s, so the task is caught part way after
        // 50,000.
        assertTrue(waitFor(() -> row("slow") != null && row("slow").getTotalDownloaded() > 50_000, 10_000));

        // as the download list pauses a row
        DownloadInfo paused = row("slow");
        paused.setStatus("pause");
        DBDownloadHelper.getInstance().addOrUpdate(paused);
        DownloadInit.downloadManager.cancelTask(paused.getTaskId());
        File file = new File(paused.getFileSavePath());
        Thread.sleep(500);
        // Two reads 500 ms apart must match, showing writing has stopped, and the kept part must
        // be shorter than the body.
        long kept = file.length();
        Thread.sleep(500);
        assertEquals(kept, file.length());
        assertTrue(kept < body.length);
        assertEquals("pause", row("slow").getStatus());

        DownloadInfo resumed = row("slow");
        resumed.setStatus("loading");
        // Resumes from the stored row; the final bytes must equal the body, so the resumed part
        // lines up with what was kept.
        DownloadInit.downloadManager.addTask(resumed);
        assertTrue(waitFor(() -> hasStatus("slow", "complete"), 20_000));
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));

        DownloadInit.downloadManager.deleteTask(resumed.getTaskId());
        assertNull(DBDownloadHelper.getInstance().getDataById(resumed.getTaskId()));
    }

    @Test
    public void stalledMergeIsRedoneOnReturnToForeground() throws Exception {
        serveHls();
        // an init section that blocks ffmpeg on open stalls the first merge
        File dir = new File(SPUtils.getSavePath(), "stuck");
        assertTrue(dir.mkdirs());
        // A FIFO named init.mp4 in the task folder, made before the task starts; opening a FIFO
        // for reading blocks until a writer opens it.
        File fifo = new File(dir, "init.mp4");
        assertEquals(0, new ProcessBuilder("mkfifo", fifo.getPath()).start().waitFor());
        DownloadInit.downloadManager.addTask(app, video(server.url("/hls/master.m3u8"), "stuck", "m3u8"));
        assertTrue(waitFor(() -> row("stuck") != null && row("stuck").getStatus().startsWith("merge"), 30_000));
        File held = new File(tmp.getRoot(), "held");
        // Moving the FIFO away keeps the redone merge from meeting it, while the blocked open
        // keeps waiting on the same FIFO.
        assertTrue(fifo.renameTo(held));

        // as ApplicationByzs does when the app comes back
        DownloadInit.downloadManager.recoverStuckM3u8MergesOnForeground();
        // The redone merge must finish with a non-empty stuck.mp4 while the first one is still
        // blocked.
        assertTrue(waitFor(() -> hasStatus("stuck", "complete"), 60_000));
        assertTrue(new File(dir, "stuck.mp4").length() > 0);
        // Opening the FIFO for writing and closing it ends the blocked open, so the first ffmpeg
        // can exit.
        new FileOutputStream(held).close(); // lets the first ffmpeg go
    }

    @Test
    public void localServerServesTheSaveFolder() throws Exception {
        File file = new File(SPUtils.getSavePath(), "dir/a.txt");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "hello world".getBytes());

        // Port 10626 is where the engine's local server listens after init; paths map to files
        // under the save folder.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:10626/dir/a.txt").openConnection();
        // bytes=6- on "hello world" skips "hello ", so a 206 with "world" is expected.
        connection.setRequestProperty("Range", "bytes=6-");
        assertEquals(206, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            assertEquals("world", new String(in.readAllBytes()));
        }
        assertEquals(404, ((HttpURLConnection) new URL("http://127.0.0.1:10626/dir/none.txt").openConnection()).getResponseCode());
        // J48: a sibling folder whose name begins with the save folder's
        String sibling = new File(SPUtils.getSavePath()).getName() + "Private";
        File secret = new File(new File(SPUtils.getSavePath()).getParentFile(), sibling + "/secret.txt");
        secret.getParentFile().mkdirs();
        Files.write(secret.toPath(), "secret".getBytes());
        // A path that climbs out through .. to that folder must get 404, so the server stays
        // inside the save folder itself and not inside any name sharing its prefix.
        assertEquals(404, ((HttpURLConnection) new URL("http://127.0.0.1:10626/../" + sibling + "/secret.txt").openConnection()).getResponseCode());
    }
}
