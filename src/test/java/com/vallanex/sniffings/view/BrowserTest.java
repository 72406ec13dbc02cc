/*
 * Drives the app's browser screen end to end under Robolectric through AppDriver. Each test resets
 * static state with freshInstall, opens the browser on a listed site with browserAt, and then
 * works the controls, the search engine list, the sniffed video list or the long-press quick
 * download. The helpers find views by type or by visible text by walking the view tree, and they
 * tap list rows through their AdapterView. They stand in for the WebView engine by calling the
 * shadow's WebViewClient and WebChromeClient directly. Two shadow classes record what the engine
 * would hold: the origins in web storage and every WebView asked to load a URL. Downloads are
 * checked through the database rows that tasks collects.
 */
package com.vallanex.sniffings.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallanex.sniffings.R;
import com.vallanex.sniffings.db.DBBrowserStarHelper;
import com.vallanex.sniffings.db.DbWindowHelper;
import com.vallanex.sniffings.db.table.DBDownloadHelper;
import com.vallanex.sniffings.TestHttpServer;
import com.vallanex.vqc.AppDriver;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    /**
     * The sniffings prefs and the EventBus (with earlier tests' activities still subscribed), which static fields keep
     * from an earlier test's install, start fresh as in a new process.
     */
    public static void freshInstall() {
        // Clearing EventBus's static default instance makes the next EventBus.getDefault() build a
        // new bus, so activities from earlier tests no longer receive events.
        try {
            java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A missing or inaccessible field fails the calling test at once instead of letting it
            // run against a shared bus.
            throw new IllegalStateException(e);
        }
        // SPUtils keeps its preferences in a static field; it is pointed at the "initData"
        // preferences of the current application, and only when a global context already exists.
        if (com.vallanex.sniffings.utils.DownloadInit.globalContext != null) {
            com.vallanex.sniffings.utils.SPUtils.sp = AppDriver.app().getSharedPreferences("initData", android.content.Context.MODE_PRIVATE);
        }
    }

    /**
     * Opens the app on its main screen, taps the second bottom navigation item, waits up to 3
     * seconds for the site buttons, taps the one named by siteSpec (passed straight to
     * AppDriver.tap), and dismisses the browser hint with browHintOk.
     */
    static AppDriver browserAt(String siteSpec) {
        freshInstall();
        AppDriver phone = new AppDriver().launchToMain();
        phone.tap("fixed_bottom_navigation_container@1");
        phone.waitFor(3000, () -> phone.has("btnSiteName"));
        phone.tap(siteSpec);
        phone.settle(500);
        phone.tap("browHintOk");
        return phone;
    }

    /** The X5 WebView's system view, which Robolectric stands in for. */
    public static android.webkit.WebView webView(AppDriver phone) {
        // Searches the top activity's whole window from its decor view for the first visible
        // WebView.
        return find(phone.top().getWindow().getDecorView(), android.webkit.WebView.class);
    }

    /**
     * A depth-first search that returns the first view of the class that is itself visible; an
     * ancestor's visibility is not checked, so a visible view inside a hidden parent still
     * matches.
     */
    static <T> T find(View v, Class<T> cls) {
        if (cls.isInstance(v) && v.getVisibility() == View.VISIBLE) return cls.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T hit = find(((ViewGroup) v).getChildAt(i), cls);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    /**
     * Unlike find, the search stops at any view that is not visible, so a hidden subtree never
     * matches; the text must equal the whole shown text.
     */
    static TextView withText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView hit = withText(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    /** A tap on the row or button showing this text in the given window (a list row goes through its list). */
    static void tapText(AppDriver phone, View root, String text) {
        // Fails with the missing text in the message when nothing visible shows it.
        View hit = withText(root, text);
        assertNotNull("no \"" + text + "\" on screen", hit);
        // Climbs toward the root and stops where the parent is no longer a View, at the window's
        // root.
        for (View v = hit; v.getParent() instanceof View; v = (View) v.getParent()) {
            // A row inside a list is clicked through the list's performItemClick with the row's
            // own position and id, because row taps reach the list's item listener rather than a
            // click listener on the row.
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int pos = list.getPositionForView(v);
                list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
                phone.settle(300);
                return;
            }
        }
        View v = hit;
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        // Outside a list, the click goes to the nearest clickable ancestor, or to the topmost view
        // if none is clickable.
        v.performClick();
        phone.settle(300);
    }

    static void tapText(AppDriver phone, String text) {
        tapText(phone, phone.window(), text);
    }

    /**
     * The content of the popup window shown last, so it must be called right after the tap that
     * opens the popup.
     */
    static View popup() {
        return shadowOf(AppDriver.app()).getLatestPopupWindow().getContentView();
    }

    static void tapIn(AppDriver phone, View root, String idName) {
        // The id name is resolved at run time; getIdentifier gives 0 for an unknown name, and the
        // lookup then fails the test.
        int id = AppDriver.app().getResources().getIdentifier(idName, "id", AppDriver.app().getPackageName());
        root.findViewById(id).performClick();
        phone.settle(300);
    }

    /** Select what the field holds and type over it. */
    static void retype(AppDriver phone, String id, String text) {
        ((TextView) phone.find(id)).requestFocus();
        ((android.widget.EditText) phone.find(id)).selectAll();
        // Because the whole content is selected first, the typed text replaces what the field held
        // instead of being added to it.
        phone.type(id, text);
    }

    /** Robolectric's web storage, holding the origins that the test gives it (the engine's part). */
    @org.robolectric.annotation.Implements(android.webkit.WebStorage.class)
    public static class KeptWebStorage extends org.robolectric.shadows.ShadowWebStorage {
        /**
         * A static set shared by every instance in the JVM; browserControls fills it directly, and
         * only deleteOrigin and deleteAllData take origins out.
         */
        static final java.util.Set<String> origins = new java.util.HashSet<>();

        @org.robolectric.annotation.Implementation
        protected void deleteOrigin(String origin) {
            origins.remove(origin);
        }

        @org.robolectric.annotation.Implementation
        protected void deleteAllData() {
            origins.clear();
        }
    }

    @Test
    @org.robolectric.annotation.Config(shadows = KeptWebStorage.class)
    public void browserControls() {
        // The first listed site opens with its own address as both the page URL and the title
        // shown in the bar.
        AppDriver phone = browserAt("btnSiteName@0");
        android.webkit.WebView web = webView(phone);
        assertEquals("https://m.bilibili.com", web.getUrl());
        assertEquals("https://m.bilibili.com", phone.text("pageTitleView"));
        // Robolectric's WebView keeps a back and forward history only from entries pushed like
        // this, so each page is pushed after it is reached.
        shadowOf(web).pushEntryToHistory(web.getUrl());
        // a second page typed in the address bar
        phone.tap("pageTitleButton");
        retype(phone, "searchInput", "https://m.ixigua.com/");
        // Sends the field's editor action, which submits the typed address.
        phone.ime("searchInput");
        assertEquals("https://m.ixigua.com/", web.getUrl());
        shadowOf(web).pushEntryToHistory(web.getUrl());
        phone.tap("bottomGoBackButton");
        assertEquals("https://m.bilibili.com", web.getUrl());
        // the forward arrow is drawn turned 180 degrees, which AppDriver.tap's centre misses: click it
        phone.find("bottomNewItemButton").performClick();
        assertEquals("https://m.ixigua.com/", web.getUrl());
        // bookmark on, then off
        phone.tap("headHintQrButton");
        assertTrue(DBBrowserStarHelper.getInstance().isStar("https://m.ixigua.com/"));
        assertEquals("成功添加书签", ShadowToast.getTextOfLatestToast());
        phone.tap("headHintQrButton");
        assertFalse(DBBrowserStarHelper.getInstance().isStar("https://m.ixigua.com/"));
        // windows: add one, switch back to the first, close the second
        phone.tap("bottomRefreshButton");
        // The window button opens a popup; adding a window raises the count shown on the button to
        // 2.
        tapIn(phone, popup(), "popWindowAdd");
        assertEquals("2", phone.text("fg_brow_window_tv"));
        BrowAct act = phone.top(BrowAct.class);
        BrowFg second = act.mShowFg;
        phone.tap("bottomRefreshButton");
        View pop = popup();
        assertEquals("窗口（2）", ((TextView) pop.findViewById(R.id.popWindowCount)).getText().toString());
        ListView rows = pop.findViewById(R.id.popWindowList);
        // Tapping row 0 switches to the first window, which still shows the second address it had
        // when the new window was added.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        phone.settle(300);
        assertNotSame(second, act.mShowFg);
        assertEquals("https://m.ixigua.com/", webView(phone).getUrl());
        phone.tap("bottomRefreshButton");
        pop = popup();
        rows = pop.findViewById(R.id.popWindowList);
        // The close button inside the second row removes that window; the database then keeps only
        // one.
        tapIn(phone, rows.getChildAt(1), "itemWindowClose");
        assertEquals(1, DbWindowHelper.getInstance().getAll().size());
        // an sm.cn address clears sm.cn's web storage; another site's stays
        KeptWebStorage.origins.addAll(java.util.Arrays.asList("https://m.sm.cn", "https://m.bilibili.com"));
        phone.tap("pageTitleButton");
        retype(phone, "searchInput", "https://m.sm.cn/s?q=cat");
        phone.ime("searchInput");
        assertEquals(java.util.Collections.singleton("https://m.bilibili.com"), KeptWebStorage.origins);
        // menu: the download centre
        phone.tap("bottomHomeButton");
        // The home button opens the menu, and its download entry, found by its text, must bring
        // DownloadAct to the top.
        tapText(phone, "下载管理");
        phone.top(DownloadAct.class);
    }

    /** The WebView engine's part: the page it was asked for starts loading. */
    static void pageStarts(AppDriver phone, android.webkit.WebView web) {
        // Calls the page's WebViewClient as the engine would when a page begins, with the current
        // address and no favicon.
        shadowOf(web).getWebViewClient().onPageStarted(web, web.getUrl(), null);
        phone.settle(300);
    }

    static void typeInto(AppDriver phone, TextView field, String text) {
        field.requestFocus();
        // Commits the text through the field's own input connection, as a keyboard would, so the
        // field sees a typed change rather than a setText.
        field.onCreateInputConnection(new android.view.inputmethod.EditorInfo()).commitText(text, 1);
        phone.settle(200);
    }

    static java.util.List<String> engineNames() {
        java.util.List<String> names = new java.util.ArrayList<>();
        // Names in the order the repository stores them, which is also the order the engine list
        // shows.
        for (com.vallanex.sniffings.model.SearchEngineBean b : com.vallanex.sniffings.utils.EngineRepository.getAll()) names.add(b.getName());
        return names;
    }

    /** A finger held on the view, then moved by dy and lifted (a long-press drag). */
    static void drag(AppDriver phone, View v, float dy) {
        // The touch starts at the view's centre in window coordinates and is sent from the root
        // view.
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        View root = v.getRootView();
        long t = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding for 700 ms before moving lets the press become a long press before the drag
        // starts.
        phone.settle(700);
        // Ten moves each add a tenth of dy; with dy equal to 2.2 row heights, the finger passes
        // 0.22 row heights per step and ends 2.2 rows down when it is lifted.
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 700 + i * 20, android.view.MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
            phone.settle(50);
        }
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1000, android.view.MotionEvent.ACTION_UP, x, y + dy, 0));
        phone.settle(300);
    }

    @Test
    public void engineManagement() {
        AppDriver phone = browserAt("btnSiteName@0");
        phone.tap("pageTitleButton");
        // Opens the engine selector; the five built-in engines come first, in this order.
        phone.tap("imageView8");
        assertEquals(java.util.Arrays.asList("必应", "百度", "抖音", "360", "搜狗"), engineNames());
        tapText(phone, "百度");
        // Tapping a row makes that engine current.
        assertEquals("百度", com.vallanex.sniffings.utils.EngineRepository.getCurrent().getName());
        // add: an address without %s is refused, one with it is kept
        phone.tap("imageView8");
        // The engine dialog is kept so that its window can be searched again after the add dialog
        // closes.
        android.app.Dialog engines = phone.dialog();
        phone.tap("engineAddRow");
        View add = phone.window();
        java.util.List<android.widget.EditText> fields = new java.util.ArrayList<>();
        // The add window's text fields in touch order: the first takes the name and the second
        // takes the search address.
        for (View e : add.getTouchables()) if (e instanceof android.widget.EditText) fields.add((android.widget.EditText) e);
        typeInto(phone, fields.get(0), "本机");
        typeInto(phone, fields.get(1), "http://127.0.0.1/find?q=");
        tapText(phone, add, "保存");
        assertEquals("搜索地址必须包含 %s 占位符", ShadowToast.getTextOfLatestToast());
        // The refused address adds nothing, so five engines remain.
        assertEquals(5, engineNames().size());
        typeInto(phone, fields.get(1), "%s");
        tapText(phone, add, "保存");
        assertEquals("本机", engineNames().get(5));
        // edit: delete 搜狗, drag 必应 below 抖音
        View sel = engines.getWindow().getDecorView();
        tapIn(phone, sel, "engineEditToggle");
        RecyclerView list = sel.findViewById(R.id.engineList);
        // With six engines now listed, row 4 is the fifth built-in engine, which is deleted here.
        list.getChildAt(4).findViewById(R.id.engineDeleteBtn).performClick();
        phone.settle(300);
        assertEquals(java.util.Arrays.asList("必应", "百度", "抖音", "360", "本机"), engineNames());
        // Dragging the first row down 2.2 row heights drops it at index 2, behind the next two
        // engines.
        drag(phone, list.getChildAt(0), list.getChildAt(0).getHeight() * 2.2f);
        assertEquals(java.util.Arrays.asList("百度", "抖音", "必应", "360", "本机"), engineNames());
        engines.onBackPressed();
        phone.settle(300);
        // a keyword searched with the current engine; the quick-switch bar on its result page
        retype(phone, "searchInput", "猫");
        android.webkit.WebView web = webView(phone);
        // The keyword typed while the shown page still reports progress must stay in the field.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 50); // the shown page still loading
        phone.settle(100);
        assertEquals("猫", phone.text("searchInput"));
        phone.ime("searchInput");
        // The one-character keyword is sent as its three UTF-8 bytes, percent-encoded, in the
        // current engine's template.
        assertEquals("https://m.baidu.com/s?word=%E7%8C%AB", web.getUrl());
        pageStarts(phone, web);
        // The quick-switch bar appears only once a result page has started loading.
        assertTrue(phone.has("engineQuickSwitchBar"));
        tapText(phone, "本机");
        // Tapping the added engine searches the same keyword with its template, with %s replaced
        // by the encoded keyword.
        assertEquals("http://127.0.0.1/find?q=%E7%8C%AB", webView(phone).getUrl());
        // quick switch off from its 管理 entry; deleting the current engine makes the first one left current
        tapText(phone, "管理");
        phone.tap("engineQuickSwitch");
        sel = phone.window();
        tapIn(phone, sel, "engineEditToggle");
        list = sel.findViewById(R.id.engineList);
        // Row 0 is deleted; the first engine left then shows the check mark and becomes the
        // current engine, so the page is searched again with its template.
        list.getChildAt(0).findViewById(R.id.engineDeleteBtn).performClick();
        phone.settle(300);
        tapIn(phone, sel, "engineEditToggle");
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.engineCheck).getVisibility());
        assertEquals("https://so.douyin.com/s?search_entrance=aweme&keyword=%E7%8C%AB&enter_method=normal_search", webView(phone).getUrl());
        phone.back();
        // With quick switch turned off, the bar is gone after going back.
        assertFalse(phone.has("engineQuickSwitchBar"));
    }

    /** The browser on a page of the test's own server, the page's video requested as the page plays. */
    static TestHttpServer sniffedVideo(AppDriver phone) throws IOException {
        // Sets up a server with a page and a 64 KiB clip, loads the page through the address bar,
        // then calls shouldInterceptRequest for the clip as the engine would when the page asks
        // for it. The caller owns the returned server and must stop it.
        TestHttpServer server = new TestHttpServer();
        server.put("/page.html", "<html><title>page</title>hello</html>".getBytes(), "text/html");
        server.put("/media/clip.mp4", new byte[64 * 1024], "video/mp4");
        phone.tap("pageTitleButton");
        retype(phone, "searchInput", server.url("/page.html"));
        phone.ime("searchInput");
        android.webkit.WebView web = webView(phone);
        shadowOf(web).getWebViewClient().shouldInterceptRequest(web, server.url("/media/clip.mp4"));
        // Waits up to 10 seconds for the sniffed-video list header to appear.
        assertTrue(phone.waitFor(10000, () -> phone.has("linkInfoTitle")));
        return server;
    }

    @Test
    public void sniffedVideoListedAndDownloadedThroughThePayWall() throws IOException {
        AppDriver phone = browserAt("btnSiteName@0");
        TestHttpServer media = sniffedVideo(phone);
        try {
            assertEquals("嗅探到 1 个视频", phone.text("linkInfoTitle"));
            assertTrue(phone.text("item_link_info_name_tv").endsWith(".mp4"));
            // unpaid: sign in, then the pay screen; no task
            phone.tap("item_link_info_download_tv").settle(1000);
            phone.top(com.vallanex.vqc.mvp.act.UserLoginActivity.class);
            phone.tap("line_qq").settle(1500);
            phone.top(com.vallanex.vqc.mvp.act.PayActivity.class);
            String url = media.url("/media/clip.mp4");
            assertTrue(tasks(url).isEmpty());
            // paid (the test marks it): the download starts from the same list
            server.AppServer.store().markPaid(com.blankj.utilcode.util.SPUtils.getInstance().getInt("user_id", 0), "年度会员");
            // Leaving the pay screen and confirming the dialog returns to BrowAct, where the link
            // list is reopened and the same download tap now creates a task.
            phone.back().tap("dialog_common_left");
            phone.top(BrowAct.class);
            phone.tap("ac_brow_link_btn");
            phone.tap("item_link_info_download_tv");
            assertTrue(phone.waitFor(5000, () -> !tasks(url).isEmpty()));
        } finally {
            media.stop();
        }
    }

    /** Robolectric's WebView, keeping each one that is asked for a page, hidden ones too (the engine's part). */
    @org.robolectric.annotation.Implements(android.webkit.WebView.class)
    public static class LoadingWebView extends org.robolectric.shadows.ShadowWebView {
        static final List<android.webkit.WebView> asked = new java.util.ArrayList<>();
        @org.robolectric.annotation.RealObject
        android.webkit.WebView real;

        @Override
        @org.robolectric.annotation.Implementation
        protected void loadUrl(String url) {
            // The shadow records the address first, which getLastLoadedUrl later returns.
            super.loadUrl(url);
            asked.add(real);
        }
    }

    @Test
    @org.robolectric.annotation.Config(shadows = LoadingWebView.class)
    public void quickDownloadFromALinkLongPress() throws IOException {
        TestHttpServer media = new TestHttpServer();
        media.put("/media/clip.mp4", new byte[64 * 1024], "video/mp4");
        // The page itself is never put on the server: only its address is used, as the link under
        // the finger.
        String page = media.url("/v/page2.html");
        try {
            AppDriver phone = browserAt("btnSiteName@0");
            android.webkit.WebView web = webView(phone);
            // a long press on the page (Robolectric's WebView passes no touches on to its view listeners)
            shadowOf((View) web).getOnLongClickListener().onLongClick(web);
            // the page's script answers with the link under the finger
            shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("\"" + page + "\"");
            phone.settle(300);
            tapText(phone, "速下");
            // The quick-download counter kept in preferences is now 1.
            assertEquals(1, (int) com.vallanex.sniffings.utils.SPUtils.getData("suxia", 0));
            assertEquals("已加入速下，将自动嗅探该网页中的视频，不会打开新页面", ShadowToast.getTextOfLatestToast());
            // The window count stays at 1, so the link is loaded without opening a new window.
            assertEquals("1", phone.text("fg_brow_window_tv"));
            // the hidden view that loads the link requests its video: a task, with no pay-wall
            android.webkit.WebView hidden = LoadingWebView.asked.stream().filter(w -> page.equals(shadowOf(w).getLastLoadedUrl())).findFirst().get();
            shadowOf(hidden).getWebViewClient().shouldInterceptRequest(hidden, media.url("/media/clip.mp4"));
            // The task appears without the sign-in or pay screens that the normal download path
            // shows.
            assertTrue(phone.waitFor(8000, () -> !tasks(media.url("/media/clip.mp4")).isEmpty()));
            assertEquals("速下成功添加视频", ShadowToast.getTextOfLatestToast());
        } finally {
            media.stop();
        }
    }

    /** The download rows, unfinished and finished, for this link. */
    static java.util.List<com.vallanex.sniffings.model.DownloadInfo> tasks(String url) {
        // Copies the unfinished rows into a new list so that removeIf changes neither list the
        // helper returned.
        java.util.List<com.vallanex.sniffings.model.DownloadInfo> all = new java.util.ArrayList<>(DBDownloadHelper.getInstance().getDownloadData());
        all.addAll(DBDownloadHelper.getInstance().getCompleteData());
        all.removeIf(info -> !url.equals(info.getUrl()));
        return all;
    }
}
