/*
 * Exercises the download centre from app launch. The FreshApp rule supplies a fresh app and its
 * media server, and paidBatch queues links as a paying user. The tests then pause, resume,
 * re-download, copy, open, share, save and delete rows, and check database rows, files on disk,
 * the clipboard, notifications and started intents. Helpers find rows by their visible title, send
 * touch events to the root view, and draw frames so that pager scrolls can finish. Status is read
 * from the database through BatchDownloadTest.rows and polled with waitFor, because transfers run
 * off the main thread.
 */
package com.vallanex.sniffings.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallanex.sniffings.R;
import com.vallanex.sniffings.TestHttpServer;
import com.vallanex.sniffings.db.table.DBDownloadHelper;
import com.vallanex.sniffings.model.DownloadInfo;
import com.vallanex.vqc.AppDriver;
import com.vallanex.vqc.mvp.act.BatchDownloadTest;
import com.vallanex.vqc.mvp.act.TaskListAct;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Random;

/** J26 the download notification, J27 the download centre and J28 a downloaded item's detail, reached from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class DownloadCentreTest {
    @Rule
    public final BatchDownloadTest.FreshApp app = new BatchDownloadTest.FreshApp();
    private final TestHttpServer media = app.media;

    static byte[] bytes(int size) {
        // Seeding Random with the size gives the same bytes for the same size on every run; only
        // the lengths are asserted.
        byte[] body = new byte[size];
        new Random(size).nextBytes(body);
        return body;
    }

    static DownloadInfo row(String url) {
        // The first row for the link, or null when the database has none.
        for (DownloadInfo info : BatchDownloadTest.rows(url)) return info;
        return null;
    }

    static boolean complete(String url) {
        DownloadInfo info = row(url);
        return info != null && "complete".equals(info.getStatus());
    }

    /** The view with this text on the window on top. */
    static View withText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        // contentEquals compares the shown CharSequence directly, so styled text matches by its
        // characters alone.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = withText(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    /** The view of id name within the list row that shows the title. */
    static View inRow(AppDriver phone, String title, String idName) {
        View v = withText(phone.window(), title);
        assertNotNull("no row " + title, v);
        while (!(v.getParent() instanceof AbsListView || v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        View hit = v.findViewById(AppDriver.app().getResources().getIdentifier(idName, "id", AppDriver.app().getPackageName()));
        assertNotNull("no " + idName + " in row " + title, hit);
        return hit;
    }

    /** A finger down and up on the view; the main looper runs its pending work once. */
    static void touch(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        View root = view.getRootView();
        // The root is drawn once into a bitmap of at least 1×1 pixels before the touch; Math.max
        // guards a zero-size root, which createBitmap would reject.
        root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), android.graphics.Bitmap.Config.ARGB_8888)));
        view.getRootView().dispatchTouchEvent(down);
        view.getRootView().dispatchTouchEvent(up);
        // Runs what the click posted to the main looper before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen drawn frame by frame for about ms, so scrolls that run on drawing (a pager's page change) end. */
    static void frames(AppDriver phone, long ms) {
        View root = phone.window();
        android.graphics.Canvas canvas = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), android.graphics.Bitmap.Config.ARGB_8888));
        // One draw and one 50 ms settle per step: frames(phone, 300) draws 6 times and
        // frames(phone, 600) draws 12 times.
        for (long t = 0; t < ms; t += 50) {
            root.draw(canvas);
            phone.settle(50);
        }
    }

    static String clipboard() {
        ClipboardManager cm = (ClipboardManager) AppDriver.app().getSystemService(Context.CLIPBOARD_SERVICE);
        // The text of the first item of the current clip.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** From the start: two links queued by a paid batch, then the Download tab's files button. */
    AppDriver centreWith(String fast, String slow) {
        media.put("/" + fast, bytes(200_000), "video/mp4");
        media.putSlow("/" + slow, bytes(400_000), "video/mp4");
        AppDriver phone = new AppDriver().launchToMain();
        BatchDownloadTest.paidBatch(phone, media.url("/" + fast) + "\n" + media.url("/" + slow));
        // The files button opens the download centre.
        return phone.tap("ivFiles").settle(500);
    }

    @Test
    public void downloadingRowsPauseResumeRedownloadAndCompletedRowsOpenCopyDedup() {
        // Rows still downloading show the name with the extension added again, as in "a.mp4.mp4";
        // completed rows show "a.mp4".
        AppDriver phone = centreWith("a.mp4", "slow.mp4");
        String a = media.url("/a.mp4"), slow = media.url("/slow.mp4");
        // The first tap on the row's button starts the queued download.
        touch(inRow(phone, "a.mp4.mp4", "item_pause_btn"));
        assertTrue(phone.waitFor(10_000, () -> complete(a)));
        // The saved file has exactly the 200,000 bytes that were served.
        assertEquals(200_000, new File(row(a).getFileSavePath()).length());

        // J26: the person allows notifications; the phone starts the service the app asks for
        shadowOf(AppDriver.app()).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        touch(inRow(phone, "slow.mp4.mp4", "item_pause_btn"));
        assertTrue(phone.waitFor(5_000, () -> "running".equals(row(slow).getStatus())));
        // The service the app asked for is started by hand with create and startCommand (flags 0,
        // start id 1), as the system would.
        Intent service = shadowOf(AppDriver.app()).getNextStartedService();
        assertEquals(com.vallanex.vqc.mvp.service.DownloadService.class.getName(), service.getComponent().getClassName());
        org.robolectric.android.controller.ServiceController<?> guard = org.robolectric.Robolectric
                .buildService(com.vallanex.vqc.mvp.service.DownloadService.class, service).create().startCommand(0, 1);
        android.app.NotificationManager nm = AppDriver.app().getSystemService(android.app.NotificationManager.class);
        assertTrue(phone.waitFor(3_000, () -> {
            // Notification 1013 is polled until its title reports one running task.
            android.app.Notification n = shadowOf(nm).getNotification(1013);
            return n != null && "1个任务正在下载中".equals(n.extras.getString(android.app.Notification.EXTRA_TITLE));
        }));
        String speed = shadowOf(nm).getNotification(1013).extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString();
        // The speed must begin with a non-zero digit and end in "/s", so a transfer is really
        // being measured.
        assertTrue(speed, speed.matches("总下载速度：[1-9].*/s"));
        assertTrue(((TextView) inRow(phone, "slow.mp4.mp4", "downloadingItemDownloadInfo")).getText().toString().endsWith("/s"));
        touch(inRow(phone, "slow.mp4.mp4", "item_pause_btn"));
        phone.settle(1200);
        // The pause is checked both in the database status and in the row's text.
        assertEquals("pause", row(slow).getStatus());
        assertEquals("已暂停", ((TextView) inRow(phone, "slow.mp4.mp4", "downloadingItemDownloadInfo")).getText().toString());
        long part = new File(row(slow).getFileSavePath()).length();
        // The partial file is shorter than the 400,000 bytes served.
        assertTrue(part < 400_000);
        touch(inRow(phone, "slow.mp4.mp4", "item_download_copy_lin"));
        assertEquals(slow, clipboard());
        touch(inRow(phone, "slow.mp4.mp4", "item_download_redownload_lin"));
        // The re-download runs to the full 400,000 bytes within 15 seconds.
        assertTrue(phone.waitFor(15_000, () -> complete(slow)));
        assertEquals(400_000, new File(row(slow).getFileSavePath()).length());
        guard.destroy(); // the system ends the service: its notification goes and is posted no more
        phone.settle(2000);
        assertNull(shadowOf(nm).getNotification(1013));

        // Frames are drawn before and after tapping the completed tab, so the pager's scroll to
        // that page finishes.
        frames(phone, 300);
        touch(withText(phone.window(), "已完成"));
        frames(phone, 600);
        touch(inRow(phone, "a.mp4", "item_download_copy_lin"));
        assertEquals(a, clipboard());
        // The row's d_c_b button opens TaskListAct; going back returns to the centre.
        touch(inRow(phone, "a.mp4", "d_c_b"));
        phone.settle(1000);
        phone.top(TaskListAct.class);
        phone.back();
        phone.top(DownloadAct.class);
        frames(phone, 300);
        touch(inRow(phone, "slow.mp4", "item_downloading_rl"));
        phone.settle(500);
        // The detail screen opened from the completed row shows the file name without the doubled
        // extension.
        assertEquals("slow.mp4", phone.top(PlayDetailAct.class).getIntent() == null ? null : phone.text("title_name_tv"));
    }

    @Test
    public void recreatedCentreAndRecycledRowsKeepTheirButtonsAndDayHeader() {
        media.put("/a.mp4", bytes(100_000), "video/mp4");
        media.put("/b.mp4", bytes(120_000), "video/mp4");
        AppDriver phone = BatchDownloadTest.paidBatch(new AppDriver().launchToMain(), media.url("/a.mp4") + "\n" + media.url("/b.mp4"));
        // Twelve completed rows are written straight into the database, with no files, so the
        // completed list is long enough to scroll.
        for (int i = 0; i < 12; i++) { // downloads finished earlier today
            DownloadInfo done = new DownloadInfo();
            done.setTaskId("done" + i);
            done.setUrl(media.url("/done" + i + ".mp4"));
            done.setFileName("done" + i);
            done.setFileExtension("mp4");
            done.setStatus("complete");
            DBDownloadHelper.getInstance().addOrUpdate(done);
        }
        phone.tap("ivFiles").settle(500);
        // a rotation recreates the screen: still one download page, with its back icon
        phone.top().recreate();
        phone.settle(500);
        // Exactly one DownloadFg must exist after recreation, and its back button stays visible.
        assertEquals(1, phone.top(DownloadAct.class).getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof DownloadFg).count());
        assertEquals(View.VISIBLE, phone.find("fg_back_btn").getVisibility());
        // the top row re-downloaded and done: the row moving into its place shows its own re-download button
        ListView rows = (ListView) phone.find("lvDownloading");
        touch(rows.getChildAt(0).findViewById(R.id.item_download_redownload_lin));
        // The re-downloaded top row moves out once it finishes, leaving one row in the downloading
        // list.
        assertTrue(phone.waitFor(10_000, () -> rows.getCount() == 1));
        phone.settle(1200);
        // The row that now sits in the top place shows its own re-download button, not a state
        // left from the finished row.
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.item_download_redownload_lin).getVisibility());
        // the completed list scrolled to its end and back: today's first row still has the day header
        frames(phone, 300);
        touch(withText(phone.window(), "已完成"));
        frames(phone, 600);
        RecyclerView done = (RecyclerView) phone.find("rv");
        // Scrolling to the last of the 13 completed rows and back makes the list reuse row views.
        done.scrollToPosition(12);
        frames(phone, 300);
        done.scrollToPosition(0);
        frames(phone, 300);
        // The first row of today's group still shows the day header after its view has been
        // reused.
        assertEquals("今天", ((TextView) done.getChildAt(0).findViewById(R.id.item_complete_title)).getText().toString());
        assertEquals(View.VISIBLE, done.getChildAt(0).findViewById(R.id.item_complete_title).getVisibility());
    }

    @Test
    @Config(qualifiers = "+w360dp-h740dp") // a phone's screen: on the default small one the floating buttons cover the share button
    public void downloadedItemPlaysSavesToGallerySharesAndDeletes() {
        // Every media source reports a 5,000 ms duration with no preparation delay, so the detail
        // player can start playing.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(5000, 0));
        media.put("/clip.mp4", bytes(150_000), "video/mp4");
        String url = media.url("/clip.mp4");
        AppDriver phone = BatchDownloadTest.paidBatch(new AppDriver().launchToMain(), url).tap("ivFiles");
        touch(inRow(phone, "clip.mp4.mp4", "item_pause_btn"));
        assertTrue(phone.waitFor(10_000, () -> complete(url)));
        File file = new File(row(url).getFileSavePath());
        frames(phone, 300);
        touch(withText(phone.window(), "已完成"));
        frames(phone, 600);
        touch(inRow(phone, "clip.mp4", "item_downloading_rl"));
        phone.settle(800);
        phone.top(PlayDetailAct.class);
        assertEquals("clip.mp4", phone.text("title_name_tv"));
        assertTrue(((com.vallanex.sniffings.view.view.VPlayView) phone.find("player")).isPlaying());

        // Saving copies the file into the gallery folder under DCIM, with the same 150,000 bytes.
        phone.tap("ac_detail_link_btn");
        assertTrue(phone.waitFor(5_000, () -> "视频已保存到相册".equals(BatchDownloadTest.toastText())));
        File saved = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM), "YQDownload/clip.mp4");
        assertEquals(150_000, saved.length());

        touch(phone.find("ac_detail_play_btn"));
        Intent chooser = shadowOf(AppDriver.app()).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

        touch(phone.find("ac_download_detail_delete_btn"));
        // The delete asks for confirmation; after it, the file, its database row and the list
        // entry are gone, and the empty-list text is shown.
        touch(withText(phone.window(), "确认"));
        phone.settle(800);
        phone.top(DownloadAct.class);
        assertFalse(file.exists());
        assertEquals(null, row(url));
        assertNotNull(withText(phone.window(), "暂无已完成的下载"));
    }
}
