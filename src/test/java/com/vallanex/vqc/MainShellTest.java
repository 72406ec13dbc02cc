package com.vallanex.vqc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;

import androidx.appcompat.app.AlertDialog;

import com.vallanex.sniffings.db.table.DBDownloadHelper;
import com.vallanex.sniffings.model.DownloadInfo;
import com.vallanex.sniffings.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.security.Permission;
import java.time.Duration;

/** J02 promotion flag, J03 update check, J04 main shell, J50 theme colours. */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest {

    /** A first start: the prefs the app keeps in static holders start empty, and no user is paid by an earlier test. */
    @Before
    public void firstStart() throws Exception {
        // Built first because its constructor installs the local-only proxy and sets vqc.server,
        // which the next line reads.
        new AppDriver();
        String url = System.getProperty("vqc.server");
        server.AppServer.start(Integer.parseInt(url.substring(url.lastIndexOf(':') + 1)));
        // Both clears use commit, so they finish before any launch reads the preferences.
        SPUtils.sp.edit().clear().commit();
        com.blankj.utilcode.util.SPUtils.getInstance().clear(true);
    }

    @Test
    public void promotionFlagAndNoUpdateWithTheShippedVersion() {
        AppDriver phone = new AppDriver().launchToMain();
        phone.top(MainActivity.class);
        assertTrue(com.blankj.utilcode.util.SPUtils.getInstance().getString("coupon_state").contains("\"cValue\":\"1\""));
        assertTrue("the version list is kept", SPUtils.getData("update_data", "").contains("2.14"));
        assertNull("same version: no update offered", phone.dialog());
        // The @2 suffix picks the third visible view with that id name (counted from 0), here the
        // third bottom tab.
        phone.tap("fixed_bottom_navigation_container@2").tap("layoutVip").tap("line_qq");
        // The QQ sign-in opens other screens, so the test waits until MainActivity is on top again
        // before going on.
        assertTrue(phone.waitFor(5000, () -> phone.top() instanceof MainActivity));
        phone.tap("layoutVip");
        assertTrue("the promotion shows the code entry on the purchase page", phone.has("tvCode"));
    }

    /** The phone holds an older build (40) than the one the shipped version list offers (41). */
    @Test
    public void updateOfferedWhenTheServerHasANewerVersion() {
        // The installed package info is changed before launch, so the app's version check reads
        // build 40 and name 2.13.
        PackageInfo installed = shadowOf(AppDriver.app().getPackageManager()).getInternalMutablePackageInfo(AppDriver.app().getPackageName());
        installed.versionCode = 40;
        installed.versionName = "2.13";
        AppDriver phone = new AppDriver().launchToMain();
        assertTrue(phone.screenText().contains("发现新版本 2.14"));
        ((AlertDialog) phone.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the click's work so that the started intent is recorded; the
        // test reads it directly instead of calling settle.
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://downloads.example/sp1.apk", download.getDataString());
    }

    @Test
    public void tabsStartUpCleanupAndBackTwiceToLeave() throws Exception {
        // Saved as "downloading" before launch; start-up is expected to turn it to "pause".
        DownloadInfo running = new DownloadInfo("wstart-running", "a.mp4", "normal", "mp4", "http://127.0.0.1:9/a.mp4", "", "a", 0);
        running.setStatus("downloading");
        DBDownloadHelper.getInstance().addOrUpdate(running);
        File dir = new File(AppDriver.app().getFilesDir(), "wstart-clip");
        dir.mkdirs();
        // The segment and playlist files should be deleted at start-up, while the merged clip.mp4
        // is kept.
        File part = new File(dir, "0.ts"), list = new File(dir, "index.m3u8"), video = new File(dir, "clip.mp4");
        for (File f : new File[]{part, list, video}) f.createNewFile();
        DownloadInfo done = new DownloadInfo("wstart-done", "clip", "m3u8", "mp4", "http://127.0.0.1:9/i.m3u8", "", "clip", 0);
        done.setFileSavePath(dir.getPath());
        done.setStatus("complete");
        DBDownloadHelper.getInstance().addOrUpdate(done);

        AppDriver phone = new AppDriver().launchToMain();
        assertEquals("pause", DBDownloadHelper.getInstance().getDataById("wstart-running").getStatus());
        assertFalse(part.exists() || list.exists());
        assertTrue(video.exists());

        phone.tap("fixed_bottom_navigation_container@1");
        assertTrue(phone.has("cardBatch") && !phone.has("card_upload"));
        phone.tap("fixed_bottom_navigation_container@2");
        assertTrue(phone.has("layoutVip") && !phone.has("cardBatch"));
        phone.tap("fixed_bottom_navigation_container@0");
        assertTrue(phone.has("card_upload") && !phone.has("layoutVip"));

        MainActivity main = phone.top(MainActivity.class);
        SecurityManager before = System.getSecurityManager();
        // Every permission check passes except exit, which throws, so a process exit in the back
        // handler cannot end the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("the test keeps the JVM");
            }
        });
        try {
            int toasts = ShadowToast.shownToastCount();
            phone.back();
            assertEquals(main.getString(R.string.exit_message), ShadowToast.getTextOfLatestToast());
            // Advancing 2.1 s of looper time lets the first warning lapse, so the next back only
            // warns again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
            phone.back();
            assertFalse("a second back after 2 s only warns again", main.isFinishing());
            assertEquals(toasts + 2, ShadowToast.shownToastCount());
            // A third back, within the new window, finishes MainActivity and kills the process in
            // Robolectric's record.
            phone.back();
            assertTrue(main.isFinishing());
            assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        } finally {
            // The security manager is restored and both rows are deleted even if an assertion
            // fails, so later tests do not see them.
            System.setSecurityManager(before);
            DBDownloadHelper.getInstance().deleteById("wstart-running");
            DBDownloadHelper.getInstance().deleteById("wstart-done");
        }
    }

    /** The app has no theme picker: the stored theme index (1 pink by default, 3 blue) is set between two visits. */
    @Test
    public void themeColoursFollowTheStoredTheme() {
        Context app = AppDriver.app();
        AppDriver phone = new AppDriver().launchToMain();
        phone.tap("fixed_bottom_navigation_container@1").tap("cardBookmark");
        assertEquals(app.getColor(R.color.theme_color_primary_dark), phone.top().getWindow().getStatusBarColor());
        phone.back();
        // Written with commit between the two visits, so the bookmark screen opened next reads
        // index 3.
        app.getSharedPreferences("theme", Context.MODE_PRIVATE).edit().putInt("theme_index", 3).commit();
        phone.tap("cardBookmark");
        assertEquals(app.getColor(R.color.blue), phone.top().getWindow().getStatusBarColor());
    }
}
