/*
 * Robolectric tests that drive the app through AppDriver on its Home tab and on the material
 * search, detail, feed and favourites screens. Each test seeds LitePal rows or an ffmpeg-made
 * video, launches the app, taps views by id name, and then checks screen text, table contents or
 * the in-process server's stored entries. The static helpers supply the finger and screen side of
 * this: swipe drags the list, frames advances drawn animations, press answers dialogs, toast reads
 * feedback and shown counts list items. The static now counter is shared across collect calls, so
 * seeded rows come out in call order.
 */
package com.vallanex.vqc.mvp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.app.AlertDialog;

import com.vallanex.vqc.AppDriver;
import com.vallanex.vqc.mvp.act.MainPlayAct;
import com.vallanex.vqc.pojo.CollectBean;
import com.vallanex.vqc.pojo.RepeatBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

/** The Home tab: the processed-video list, material search, detail, favourites and history (J05, J12, J13, J14). */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** A short video made by the machine's ffmpeg. */
    public static File video(File dir, String name) throws Exception {
        // Creates missing parent folders, because ffmpeg writes the output file but does not make
        // its directory; nothing happens if the folder is already there.
        dir.mkdirs();
        File out = new File(dir, name);
        // lavfi's testsrc generates a 2-second 160x120 clip at 15 fps with no input file, and -y
        // overwrites a file left by an earlier run.
        Process p = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi",
                "-i", "testsrc=size=160x120:rate=15:duration=2", "-pix_fmt", "yuv420p", out.getPath())
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // The exit code must be 0 for the video to count as made. If ffmpeg is not installed,
        // start() throws an IOException before this line is reached.
        assertEquals(0, p.waitFor());
        return out;
    }

    /** The phone's media player opens any file or address: 2 s long, ready at once. */
    public static void playable() {
        // The provider ignores its source argument, so every data source gets the same MediaInfo:
        // a 2000 ms duration and a 0 ms preparation delay.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    /** The text of the last toast shown (blankj's ToastUtils puts it in a view of its own). */
    public static String toast() {
        // Returns null when no toast has been shown since the test began.
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (t == null) return null;
        // A toast built with makeText has its text recorded by the shadow. A toast that carries a
        // custom view has no recorded text, so that view's TextViews are searched instead.
        String text = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        if (text != null || t.getView() == null) return text;
        return textIn(t.getView());
    }

    /**
     * Depth-first search in child order that stops at the first TextView. An empty TextView
     * returns "" rather than null, which also ends the search.
     */
    private static String textIn(android.view.View v) {
        if (v instanceof android.widget.TextView) return ((android.widget.TextView) v).getText().toString();
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            String text = textIn(((android.view.ViewGroup) v).getChildAt(i));
            if (text != null) return text;
        }
        return null;
    }

    /** Taps the dialog's button, as a finger would. */
    public static void press(AppDriver phone, int which) {
        // Two dialog families are handled, AppCompat's and the framework's. With no dialog
        // showing, d is null, the framework cast passes, and getButton throws
        // NullPointerException.
        android.app.Dialog d = phone.dialog();
        if (d instanceof androidx.appcompat.app.AlertDialog) ((androidx.appcompat.app.AlertDialog) d).getButton(which).performClick();
        else ((AlertDialog) d).getButton(which).performClick();
        // Lets the click handler and the dialog's dismissal run before the caller checks the
        // screen.
        phone.settle(300);
    }

    /** A finger drags up (or down) across the view with this id name, as when scrolling a page to its end (or top). */
    public static void swipe(AppDriver phone, String spec, boolean up) {
        android.view.View v = phone.find(spec);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // The drag runs down the view's horizontal centre.
        float x = at[0] + v.getWidth() / 2f;
        // An upward drag starts near the view's bottom edge, kept at least 70 px above the
        // window's bottom. Example: a view at y=100 that is 1000 px tall, in an 800 px window,
        // gives min(1100, 740) - 10 = 730. A downward drag starts 10 px below the view's top, or
        // 10 px if the top is off-screen.
        float y = up ? Math.min(at[1] + v.getHeight(), v.getRootView().getHeight() - 60) - 10 : Math.max(at[1], 0) + 10;
        int dy = up ? -20 : 20;
        android.view.View root = v.getRootView();
        long t = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // Twenty moves of 20 px, 10 ms apart, cover 400 px in 200 ms. The up event then lands on
        // the last move's point, at t+400.
        for (int i = 1; i <= 20; i++) {
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, x, y + i * dy, 0));
        }
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 400, android.view.MotionEvent.ACTION_UP, x, y + 20 * dy, 0));
        phone.settle(300);
    }

    @Test
    public void homeListOpensPlaysAndDeletesARow() throws Exception {
        // A de-duplication (J06) left this output behind.
        File out = video(AppDriver.app().getExternalFilesDir("Output"), "QC_1.mp4");
        // The row points at the generated file, so tapping it opens the player on a real path.
        RepeatBean row = new RepeatBean();
        row.setName("去重-01-02 10:00:00");
        row.setPath(out.getPath());
        row.setType(1);
        row.setTimestamp(System.currentTimeMillis());
        row.save();

        // Set before any player is prepared, so the play screen's player can prepare the local
        // file.
        playable();
        AppDriver phone = new AppDriver().launchToMain();
        assertTrue(phone.screenText().contains("去重-01-02 10:00:00"));
        swipe(phone, "appbar", true);
        phone.tap("tvTitle");
        // The row's file path is handed to the play screen as its "url" extra.
        assertEquals(out.getPath(), phone.top(MainPlayAct.class).getIntent().getStringExtra("url"));
        assertTrue(phone.has("player"));
        phone.tap("title_left_iv");

        phone.tap("delIv");
        assertTrue(phone.screenText().contains("确定删除这条记录吗？"));
        // Confirming the dialog deletes both the table row and the list item, and the list falls
        // back to its empty view.
        press(phone, DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, LitePal.where().find(RepeatBean.class).size());
        assertFalse(phone.screenText().contains("去重-01-02 10:00:00"));
        assertTrue(phone.has("emptyView"));
    }

    /**
     * Counts the items held by the adapter, not the views laid out, so rows scrolled off-screen
     * still count. It throws if the view has no adapter.
     */
    static int shown(AppDriver phone, String list) {
        return ((androidx.recyclerview.widget.RecyclerView) phone.find(list)).getAdapter().getItemCount();
    }

    @Test
    public void materialSearchPagesKeepsHistoryAndRefusesAShieldedWord() {
        AppDriver phone = new AppDriver().launchToMain();
        phone.tap("goSearch");
        phone.top(com.vallanex.vqc.mvp.act.SearchActivity.class);
        assertTrue(phone.screenText().contains("日照金山"));

        phone.type("edit_search", "引擎").ime("edit_search");
        // The first result page holds 10 items.
        assertTrue(phone.waitFor(10000, () -> phone.has("rvTaskList") && shown(phone, "rvTaskList") == 10));
        assertTrue(phone.screenText().contains("山川航拍 4K 延时"));
        swipe(phone, "rvTaskList", true);
        swipe(phone, "rvTaskList", true); // to the end, then on past it
        // Two upward drags load the next page, which brings the list to 12 items.
        assertTrue(phone.waitFor(10000, () -> shown(phone, "rvTaskList") == 12));

        phone.tap("deleteIV").type("edit_search", "赌博视频").ime("edit_search");
        assertEquals("该关键词暂无资源", toast());
        // Two searches were made but only one history row is stored: the refused word is not kept.
        assertEquals(1, LitePal.where().find(com.vallanex.vqc.pojo.SearchHistoryBean.class).size());

        phone.tap("line_back").tap("goSearch");
        assertTrue(phone.screenText().contains("引擎"));
        // Clearing empties the history table and hides the history list.
        phone.tap("tvClear");
        assertEquals(0, LitePal.where().find(com.vallanex.vqc.pojo.SearchHistoryBean.class).size());
        assertFalse(phone.has("historyRv"));
    }

    @Test
    public void materialDetailRecordsHistoryCollectsAndReports() {
        AppDriver phone = new AppDriver().launchToMain();
        phone.tap("goSearch").type("edit_search", "山").ime("edit_search");
        assertTrue(phone.waitFor(10000, () -> phone.has("tvTitle@1")));
        phone.tap("tvTitle@1");
        assertTrue(phone.screenText().contains("雪山日出 1080p"));
        // Opening a detail page writes a row with resource 2. The next assertion shows that
        // collecting writes a resource 1 row with the same url.
        List<CollectBean> history = LitePal.where("resource = 2").find(CollectBean.class);
        assertEquals("雪山日出 1080p", history.get(0).getName());

        phone.tap("collectLin");
        assertEquals("已收藏", phone.text("collectTv"));
        assertEquals(history.get(0).getUrl(), LitePal.where("resource = 1").findFirst(CollectBean.class).getUrl());

        phone.tap("reportTv").tap("commit_tv");
        assertEquals("举报说明不能为空", toast());
        phone.type("problem_et", "侵权").tap("commit_tv");
        assertTrue(phone.waitFor(10000, () -> phone.screenText().contains("我们将会尽快进行处理")));
        // Reads the reports the app posted to the server; the newest one is last.
        List<server.Store.Entry> reports = server.AppServer.store().entries("report");
        assertEquals("174", reports.get(reports.size() - 1).fields.get("id"));

        // a second material is told apart from the first by its own address: a second history row, not collected
        while (!(phone.top() instanceof com.vallanex.vqc.mvp.act.SearchActivity)) phone.back();
        phone.tap("tvTitle");
        assertTrue(phone.screenText().contains("山川航拍 4K 延时"));
        // The second material adds a second resource 2 row instead of updating the first.
        assertEquals(2, LitePal.where("resource = 2").find(CollectBean.class).size());
        assertEquals("收藏", phone.text("collectTv"));
    }

    /** A screen of its own for a material feed that no screen opens yet (J51). */
    static void host(AppDriver phone, androidx.fragment.app.Fragment feed) {
        // Starts the bare host screen and swaps the feed into it, then settles so the fragment
        // transaction commits and the first load begins.
        phone.start(new android.content.Intent(AppDriver.app(), com.vallanex.vqc.mvp.act.BearingActivity.class));
        ((com.vallanex.vqc.mvp.act.BearingActivity) phone.top()).replaceFragment(feed);
        phone.settle(500);
    }

    @Test
    public void materialFeedsListTheirOwnTypeKeepTheirListAtTheEndAndComeBackWhenRecreated() {
        AppDriver phone = new AppDriver();
        // Type "引擎2" with an empty list gives a feed of 4 items.
        host(phone, ItemFragment.newInstance("引擎2", new java.util.ArrayList<>()));
        assertTrue(phone.waitFor(10000, () -> phone.has("rvTaskList") && shown(phone, "rvTaskList") == 4));
        assertTrue(phone.screenText().contains("片头模板 ae 工程"));
        swipe(phone, "rvTaskList", true); // past the end: the next page is empty
        phone.settle(2000);
        assertTrue(phone.has("rvTaskList"));
        // The empty next page adds nothing, and the list keeps its 4 items instead of being
        // cleared.
        assertEquals(4, shown(phone, "rvTaskList"));
        phone.top().recreate(); // the phone turned: the system makes the feed again
        phone.settle(500);
        assertTrue(phone.waitFor(10000, () -> phone.has("rvTaskList") && shown(phone, "rvTaskList") > 0));
        assertEquals(4, shown(phone, "rvTaskList"));

        // With no search term, the recreated feed must still get an adapter.
        host(phone, CommonTypeFragment.newInstance("引擎1", null)); // a type and nothing searched yet
        phone.top().recreate();
        phone.settle(500);
        assertTrue(((androidx.recyclerview.widget.RecyclerView) phone.find("rvTaskList")).getAdapter() != null);
    }

    /**
     * Initialised once when the class loads and shared by all tests in the JVM. collect increments
     * it for each row, so timestamps strictly rise in call order.
     */
    static long now = System.currentTimeMillis();

    static void collect(int resource, String name, String number, String clarity) {
        CollectBean bean = new CollectBean();
        bean.setResource(resource);
        bean.setName(name);
        bean.setType("引擎1");
        bean.setNumber(number);
        bean.setRemark(clarity);
        // The #number suffix gives each material its own url. Rows with the same number, such as
        // the two "433" rows, share a url.
        bean.setUrl("http://127.0.0.1:1/material/file/clip_320x180.mp4#" + number);
        bean.setTimestamp(now++); // each row a moment after the one before
        bean.save();
    }

    /** The screen draws some frames (a page slides over as it is drawn). */
    public static void frames(AppDriver phone, int count) {
        android.view.View screen = phone.window();
        // One off-screen bitmap is drawn into count times, with 100 ms of settling between frames,
        // so animations that advance as they are drawn can progress.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        for (int i = 0; i < count; i++) {
            screen.draw(new android.graphics.Canvas(bitmap));
            phone.settle(100);
        }
    }

    /** A finger on the view that shows this text. */
    static void tapText(AppDriver phone, String text, android.view.View v) {
        // Every matching TextView is clicked, and the search keeps descending after a hit.
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) v.performClick();
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            tapText(phone, text, ((android.view.ViewGroup) v).getChildAt(i));
        }
    }

    @Test
    public void favouritesAndHistoryOpenAnItemAndClear() {
        // Material detail (J13) left two favourites (the newer with its clarity) and two pages seen.
        collect(1, "片头模板 ae 工程", "322", "");
        // Timestamps rise in call order, so the "433" favourite written last is the newest and is
        // listed first.
        collect(2, "星空银河 4K", "433", "4k");
        collect(2, "海浪沙滩 720p", "248", "720p");
        collect(1, "星空银河 4K", "433", "4k");
        AppDriver phone = new AppDriver().launchToMain();
        phone.tap("fixed_bottom_navigation_container@1").tap("cardBookmark");
        assertTrue(phone.screenText().contains("星空银河 4K"));
        // recreated, as on a rotation, the tab still lists the favourites
        assertTrue(phone.recreate().screenText().contains("星空银河 4K"));
        // Row 0 is the newest favourite, and it carries the "4k" clarity.
        assertEquals("4k", phone.text("tvClarity@0"));
        phone.tap("tvTitle");
        assertEquals("已收藏", phone.text("collectTv"));
        phone.tap("collectLin"); // no longer a favourite: the other one moves up into its row
        phone.back();
        // With the newest favourite removed, the older "322" row moves to row 0, and its empty
        // clarity shows as "".
        assertEquals("片头模板 ae 工程", phone.text("tvTitle@0"));
        assertEquals("", phone.text("tvClarity@0"));

        tapText(phone, "浏览历史", phone.find("magicIndicator"));
        frames(phone, 5);
        // The clear button at index 1 belongs to the history page, the second page of the pager.
        phone.tap("btnClear@1");
        press(phone, DialogInterface.BUTTON_POSITIVE);
        // Clearing history deletes only the resource 2 rows; the remaining favourite survives.
        assertEquals(0, LitePal.where("resource = 2").find(CollectBean.class).size());
        assertEquals(1, LitePal.where("resource = 1").find(CollectBean.class).size());
        assertTrue(phone.has("animationView"));
    }
}
