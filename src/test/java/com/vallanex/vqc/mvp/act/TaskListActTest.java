/*
 * Exercises the de-duplication screen, TaskListAct, and the tool screens it opens, using real
 * media made by the machine's ffmpeg. That media is read through a MediaMetadataRetriever shadow
 * that runs ffprobe. Helpers deliver picker results, scroll to and tap views, send raw touches,
 * and catch intents that leave the app; rows() reads output records from LitePal in id order. Each
 * test launches to MainActivity and opens the screen from the upload card. It then checks what a
 * run leaves: output rows and files, the daily free use in blankj preferences, album copies, and
 * the background service's notification.
 */
package com.vallanex.vqc.mvp.act;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Switch;

import com.blankj.utilcode.util.SPUtils;
import com.vallanex.vqc.AppDriver;
import com.vallanex.vqc.mvp.service.DldService;
import com.vallanex.vqc.pojo.MosicParm;
import com.vallanex.vqc.pojo.RepeatBean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import xyz.doikki.videoplayer.player.VideoView;

/** The de-duplication screen and its tool screens, each job from the app's start (Home's upload card). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TaskListActTest.ProbingRetriever.class)
public class TaskListActTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The phone's media reader: Robolectric's knows no file, so this one asks ffprobe for size and duration. */
    @Implements(MediaMetadataRetriever.class)
    public static class ProbingRetriever extends ShadowMediaMetadataRetriever {
        @Implementation
        @Override
        protected void setDataSource(String path) {
            try {
                Process p = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                        "stream=width,height:format=duration", "-of", "default=nw=1:nk=1", path).start();
                String[] out = new String(p.getInputStream().readAllBytes()).trim().split("\\s+");
                if (p.waitFor() == 0 && out.length == 3) {
                    addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, out[0]);
                    addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, out[1]);
                    addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + Math.round(Double.parseDouble(out[2]) * 1000));
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            super.setDataSource(path);
        }
    }

    /** Robolectric's media player plays any file as two seconds of media; the album (DCIM) lies in external storage, as on a phone. */
    @Before
    public void phone() {
        // The second MediaInfo value is the preparation delay, 0 here. One test raises it to 1000
        // ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // The public directories, DCIM among them, are placed under external storage, where the
        // album assertions look.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        SPUtils.getInstance().clear(true); // blankj keeps the preferences of the test before; a phone starts afresh

    }

    /** A short video with sound (or only the sound), made with the machine's ffmpeg. */
    File media(String name, String size) throws Exception {
        File out = new File(tmp.getRoot(), name);
        // A testsrc picture of the given size at 15 fps for 2 s, in yuv420p. With a null size,
        // only the sine tone is encoded, giving an audio-only file such as song.m4a.
        String[] video = {"-f", "lavfi", "-i", "testsrc=size=" + size + ":rate=15:duration=2", "-pix_fmt", "yuv420p"};
        // The 2 s tone is always the first input. -shortest ends the output with the shorter
        // stream.
        ProcessBuilder cmd = new ProcessBuilder("ffmpeg", "-y", "-f", "lavfi", "-i", "sine=duration=2");
        if (size != null) cmd.command().addAll(List.of(video));
        cmd.command().addAll(List.of("-shortest", out.getPath()));
        // ffmpeg's output is thrown away. Only a zero exit code is required, or the calling test
        // fails here.
        assertEquals(0, cmd.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor());
        return out;
    }

    /** Home's upload card, then the picked videos as Android's picker delivers them. */
    static TaskListAct openWithVideos(AppDriver phone, File... videos) {
        phone.tap("card_upload");
        TaskListAct act = phone.top(TaskListAct.class);
        phone.tap("emptyPreviewView");
        pick(phone, act, videos);
        // Waits up to 5 s for the screen to hold one path per picked file. The helper returns
        // after the wait either way, so callers assert the counts they need.
        phone.waitFor(5000, () -> act.videoPaths.size() == videos.length);
        return act;
    }

    /** The result the system picker would deliver to the screen that asked (several files as clip data). */
    static void pick(AppDriver phone, Activity act, File... files) {
        Uri[] uris = new Uri[files.length];
        for (int i = 0; i < files.length; i++) uris[i] = Uri.fromFile(files[i]);
        pick(phone, act, uris);
    }

    static void pick(AppDriver phone, Activity act, Uri... uris) {
        Intent asked = null;
        // Drains every start-for-result the activity recorded, which also keeps old requests from
        // being answered by a later pick. The first entry with a non-negative request code is the
        // one answered.
        for (ShadowActivity.IntentForResult next; (next = shadowOf(act).getNextStartedActivityForResult()) != null; ) {
            if (asked == null && next.requestCode >= 0) asked = next.intent; // the newest request comes first
        }
        // The first URI is always the data. With two or more URIs, all of them, the first
        // included, also go into clip data, as a multi-select picker delivers them.
        Intent result = new Intent().setData(uris[0]);
        if (uris.length > 1) {
            ClipData clip = ClipData.newRawUri(null, uris[0]);
            for (int i = 1; i < uris.length; i++) clip.addItem(new ClipData.Item(uris[i]));
            result.setClipData(clip);
        }
        shadowOf(act).receiveResult(asked, Activity.RESULT_OK, result);
        // Lets the activity handle the result before the caller goes on.
        phone.settle(300);
    }

    /** Scrolls the screen until the view shows, as a finger would, then taps it. */
    static AppDriver tapOn(AppDriver phone, String... specs) {
        for (String spec : specs) {
            View view = phone.find(spec);
            // With immediate true, any scrolling parents bring the view's whole bounds into sight
            // at once. The specs are handled in order, so tapOn(phone, "switchMd5", "btnStart")
            // turns on a switch and then starts.
            view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
            phone.settle(100).tap(spec);
        }
        return phone;
    }

    /** A finger down and up on the view (for views the driver finds no id name for, such as a dialog's buttons). */
    static void touch(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Down and up land at the view's centre in window coordinates with the same timestamp.
            // They are dispatched from the root so the hierarchy routes them as a real touch, and
            // each event is recycled after use.
            MotionEvent e = MotionEvent.obtain(now, now, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
            view.getRootView().dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** Taps the view and returns the first screen of another app that the tap opens (the driver only logs those). */
    static Intent tapToOtherApp(AppDriver phone, String spec, long ms) throws InterruptedException {
        touch(phone.find(spec));
        String own = AppDriver.app().getPackageName();
        // Each round idles the main looper for 100 ms, then peeks at the app's next started
        // activity. An intent with no component, or with another package's component, is dequeued
        // and returned. Null is returned once ms has passed.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(AppDriver.app()).peekNextStartedActivity();
            if (next != null && (next.getComponent() == null || !own.equals(next.getComponent().getPackageName()))) {
                return shadowOf(AppDriver.app()).getNextStartedActivity();
            }
            Thread.sleep(20);
        }
        return null;
    }

    static List<RepeatBean> rows() {
        // Ordered by id, so get(0) is the first saved output.
        return LitePal.order("id").find(RepeatBean.class);
    }

    @Test
    public void freeOptionsDedupAVideoAndSpendTheDailyFreeUseWhilePaidOptionsMeetThePayWall() throws Exception {
        File in = media("in.mp4", "160x120");
        AppDriver phone = new AppDriver().launchToMain();
        openWithVideos(phone, in);
        assertEquals("已选择1个视频", phone.text("tvSelectedVideoCount"));

        // Two-screen is a paid option. Starting shows the membership prompt, and back leads to
        // sign-in; no row is written and the free use stays at 1.
        tapOn(phone, "switchTwoScreen", "btnStart");
        assertTrue(phone.screenText().contains("该功能需要开通会员"));
        phone.back();
        assertTrue(phone.waitFor(5000, () -> phone.top() instanceof UserLoginActivity));
        phone.back();
        assertTrue(rows().isEmpty());
        assertEquals(1, com.vallanex.vqc.utils.VipGuard.remainingFreeUses());

        // switchTwoScreen is tapped again to turn it off, leaving only free options. This run
        // spends the day's one free use, from 1 to 0, and writes an output whose bytes differ from
        // the input.
        tapOn(phone, "switchTwoScreen", "switchMd5", "switchColorDisturbance", "btnStart");
        assertTrue(phone.waitFor(30000, () -> !rows().isEmpty()));
        File out = new File(rows().get(0).getPath());
        assertTrue(out.length() > 0);
        assertFalse(java.util.Arrays.equals(Files.readAllBytes(in.toPath()), Files.readAllBytes(out.toPath())));
        assertEquals(0, com.vallanex.vqc.utils.VipGuard.remainingFreeUses());
        assertTrue(phone.waitFor(3000, () -> phone.top() instanceof BearingActivity)); // the result screen (34)

        // Saving asks a signed-out user to sign in first, so nothing is copied to DCIM/YQDownload.
        phone.tap("btnSave");
        assertTrue(phone.waitFor(5000, () -> phone.top() instanceof UserLoginActivity));
        File album = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        assertFalse(new File(album, "YQDownload/" + out.getName()).exists());
    }

    @Test
    public void aFailedRunGivesTheFreeUseBack() throws Exception {
        File broken = tmp.newFile("broken.mp4");
        // Plain text under an .mp4 name makes the run fail after it has started.
        Files.write(broken.toPath(), "not a video".getBytes());
        AppDriver phone = new AppDriver().launchToMain();
        TaskListAct act = openWithVideos(phone, broken);
        tapOn(phone, "switchMd5", "btnStart");
        assertTrue(phone.waitFor(30000, () -> !act.running));
        phone.settle(300);
        assertTrue(rows().isEmpty());
        // The stored date equals today, so the use was taken. Yet one use remains and the hint
        // says so: a failed run returns it.
        assertEquals(com.vallanex.vqc.utils.VipGuard.today(), SPUtils.getInstance().getString("daily_free_date")); // it was spent
        assertEquals(1, com.vallanex.vqc.utils.VipGuard.remainingFreeUses());
        assertEquals(act.getString(com.vallanex.vqc.R.string.task_free_left, 1), phone.text("tvFreeTrialHint"));
        phone.top(TaskListAct.class);
    }

    @Test
    public void aPickedVideoWhoseReadingBreaksOffIsLeftOut() throws Exception {
        byte[] video = Files.readAllBytes(media("in.mp4", "160x120").toPath());
        AppDriver phone = new AppDriver().launchToMain();
        phone.tap("card_upload");
        TaskListAct act = phone.top(TaskListAct.class);
        // the provider hands over half of the first video, then fails
        Uri broken = Uri.parse("content://com.android.providers.media.documents/document/video%3A7");
        shadowOf(act.getContentResolver()).registerInputStream(broken, new SequenceInputStream(
                new ByteArrayInputStream(video, 0, video.length / 2), new InputStream() {
                    @Override
                    public int read() throws IOException {
                        throw new IOException("the provider went away");
                    }
                }));
        phone.tap("emptyPreviewView");
        // A broken URI and a good file are picked together. Only the good one ends up in
        // videoPaths, and the Videos dir holds just one file, so no partial copy stays behind.
        pick(phone, act, broken, Uri.fromFile(media("in2.mp4", "160x120")));
        assertTrue(phone.waitFor(5000, () -> !act.videoPaths.isEmpty()));
        assertEquals(1, act.videoPaths.size());
        assertEquals(1, act.getExternalFilesDir("Videos").list().length);
    }

    @Test
    public void backgroundMusicIsPickedCopiedAndHandedBack() throws Exception {
        File song = media("song.m4a", null);
        AppDriver phone = new AppDriver().launchToMain();
        TaskListAct act = openWithVideos(phone, media("in.mp4", "160x120"));
        tapOn(phone, "bgm");
        BearingActivity tool = phone.top(BearingActivity.class);
        // The music tool asked for the pick, so the result goes to that tool screen, not to the
        // de-duplication screen.
        pick(phone, tool, song);
        phone.waitFor(3000, () -> phone.top() == act);

        assertTrue(((Switch) phone.find("bgm")).isChecked());
        // The song is copied byte for byte into files/audio, and the returned path points there.
        assertTrue(act.bgmPath.startsWith(new File(act.getFilesDir(), "audio").getPath()));
        assertArrayEquals(Files.readAllBytes(song.toPath()), Files.readAllBytes(new File(act.bgmPath).toPath()));
    }

    @Test
    public void headClipOfTheSameResolutionIsTakenAndAnotherResolutionRefused() throws Exception {
        AppDriver phone = new AppDriver().launchToMain();
        TaskListAct act = openWithVideos(phone, media("in.mp4", "160x120"));
        tapOn(phone, "titles");
        BearingActivity tool = phone.top(BearingActivity.class);

        phone.tap("tvAdd");
        // A 320x240 clip differs from the picked 160x120 video, so it is refused. The add button
        // stays visible, and start leaves the tool screen open.
        pick(phone, tool, media("big.mp4", "320x240"));
        assertTrue(phone.has("tvAdd"));
        phone.tap("btnStart");
        assertTrue(phone.top() == tool);

        phone.tap("tvAdd");
        // A 160x120 clip is taken. The add button goes, and start returns to the de-duplication
        // screen with the switch on and a non-empty head file.
        pick(phone, tool, media("head.mp4", "160x120"));
        assertFalse(phone.has("tvAdd"));
        phone.tap("btnStart");
        phone.waitFor(3000, () -> phone.top() == act);
        assertTrue(((Switch) phone.find("titles")).isChecked());
        assertTrue(new File(act.headPath).length() > 0);
    }

    @Test
    public void theSpeedDialogSetsTheSpeedOnlyWhenConfirmed() {
        AppDriver phone = new AppDriver().launchToMain();
        phone.tap("card_upload").top(TaskListAct.class);
        // Cancel keeps 0.7x, and so does back. Only confirm changes the shown value, here to 1.2x.
        tapOn(phone, "rb31", "speedSelectContainer").tap("cancel");
        assertEquals("0.7x", phone.text("tvSpeedValue"));
        tapOn(phone, "speedSelectContainer").back();
        assertEquals("0.7x", phone.text("tvSpeedValue"));
        tapOn(phone, "speedSelectContainer").tap("confirm");
        assertEquals("1.2x", phone.text("tvSpeedValue"));
    }

    @Test
    public void watermarkRegionIsMarkedOnAPickedVideo() throws Exception {
        AppDriver phone = new AppDriver().launchToMain();
        phone.tap("card_upload");
        TaskListAct act = phone.top(TaskListAct.class);
        tapOn(phone, "switchMosica");
        // the phone's player takes a second to open the video, longer than the screen waits before it reads the length
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 1000));
        BearingActivity select = phone.top(BearingActivity.class);
        pick(phone, select, media("in.mp4", "160x120"));
        // Waits for a BearingActivity other than the select screen to come on top.
        phone.waitFor(3000, () -> phone.top() != select && phone.top() instanceof BearingActivity);
        // the phone's decoder reports the picture size (Robolectric's player has none)
        ((VideoView) phone.find("player")).onVideoSizeChanged(160, 120);
        phone.settle(1000);
        // A positive stored view_width shows the screen measured the player once the picture size
        // was known.
        assertTrue(SPUtils.getInstance().getInt("view_width") > 0);

        phone.tap("btnRemove");
        phone.waitFor(3000, () -> phone.top() == act);
        assertTrue(((Switch) phone.find("switchMosica")).isChecked());
        MosicParm m = act.mosicParm;
        // The marked region must be non-empty and lie within the 160x120 frame. Its end of 2
        // matches the two-second media length.
        assertTrue(m.getW() > 0 && m.getH() > 0 && m.getX() + m.getW() <= 160 && m.getY() + m.getH() <= 120);
        assertEquals(2, m.getEnd());
    }

    @Test
    public void paidUserPreviewsSavesSharesAndDeletesTheOutput() throws Exception {
        AppDriver phone = new AppDriver().launchToMain();
        // Signs in from the account tab, then marks that user id as paid with plan "year" in the
        // server's store.
        phone.tap("fixed_bottom_navigation_container@2").tap("layoutVip").tap("line_qq");
        phone.waitFor(5000, () -> !(phone.top() instanceof UserLoginActivity));
        server.AppServer.store().markPaid(SPUtils.getInstance().getInt("user_id"), "year");
        phone.launchToMain(); // reopened, the app asks the server again and learns the user is paid
        assertTrue(phone.waitFor(5000, () -> !SPUtils.getInstance().getString("vip_info").isEmpty()));
        openWithVideos(phone, media("in.mp4", "160x120"));
        tapOn(phone, "switchMd5", "switchTextWatermark"); // a paid option: the text, drawn in the device's system font
        phone.type("etWatermark", "水印").tap("rbCenter").tap("tvWatermarkConfirm");
        tapOn(phone, "btnStart");
        assertTrue(phone.waitFor(30000, () -> phone.top() instanceof BearingActivity));
        File out = new File(rows().get(0).getPath());

        phone.tap("btnSave");
        // Save copies the output byte for byte to DCIM/YQDownload under the same file name.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "YQDownload/" + out.getName());
        assertTrue(phone.waitFor(5000, saved::exists));
        assertArrayEquals(Files.readAllBytes(out.toPath()), Files.readAllBytes(saved.toPath()));

        // Share leaves the app with a chooser whose wrapped intent views the output file.
        Intent chooser = tapToOtherApp(phone, "ivShare", 5000);
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData().getPath().endsWith(out.getName()));

        phone.tap("ivDel");
        // The dialog's positive button has no id name, so a raw touch presses it; confirming
        // deletes the output file.
        touch(((androidx.appcompat.app.AlertDialog) phone.dialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        phone.settle(300);
        assertFalse(out.exists());
        phone.top(TaskListAct.class);
    }

    @Test
    public void aRunGoesOnInTheBackgroundUnderItsNotification() throws Exception {
        AppDriver phone = new AppDriver().launchToMain();
        // Three videos are used so that the batch is still running when its progress view and the
        // background button appear.
        openWithVideos(phone, media("in.mp4", "160x120"), media("in2.mp4", "160x120"), media("in3.mp4", "160x120"));
        tapOn(phone, "switchMd5", "switchFilmGrain", "switchColorDisturbance", "btnStart");
        // the batch's progress (shown after 2 s) once it lists two finished steps: the button stays on the screen
        assertTrue(phone.waitFor(10000, () -> phone.has("tvBackRun") && phone.has("cardComp@1")));

        // The background button sends the user to the launcher, which shows as a HOME intent
        // leaving the app.
        Intent home = tapToOtherApp(phone, "tvBackRun", 1000);
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        // Robolectric records the service start; the system's part, running it, is done here
        Intent started = shadowOf(AppDriver.app()).getNextStartedService();
        // Runs the recorded start with flags 0 and start id 1. The service then posts notification
        // 1013 on its channel, while all three outputs are still written.
        ServiceController<DldService> service = Robolectric.buildService(DldService.class, started).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) AppDriver.app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(1013);
        assertEquals("去重后台执行中", shadowOf(n).getContentText());
        assertEquals("YQNotification", n.getChannelId());
        assertTrue(phone.waitFor(30000, () -> rows().size() == 3));

        // the system ends the service: its notification goes and is posted no more
        service.destroy();
        phone.settle(2000);
        assertNull(shadowOf(nm).getNotification(1013));
        // asked again with no screen at hand, notifications being allowed, the work is handed on
        boolean[] ran = {false};
        // The callback runs before the call returns, since ran[0] is read right after.
        DldService.startNofAndService(null, () -> ran[0] = true);
        assertTrue(ran[0]);
    }
}
