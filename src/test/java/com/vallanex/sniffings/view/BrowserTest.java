package com.vallanex.sniffings.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.vallanex.sniffings.R;
import com.vallanex.sniffings.db.DBBrowserStarHelper;
import com.vallanex.sniffings.db.DbWindowHelper;
import com.vallanex.vqc.AppDriver;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    /** Requests the app makes to outside hosts (icons, suggestions) go to a closed local port instead. */
    static void keepLocal() {
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                String host = uri.getHost();
                if ("127.0.0.1".equals(host) || "localhost".equals(host)) return Collections.singletonList(Proxy.NO_PROXY);
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
    }

    static AppDriver browserAt(String siteSpec) {
        keepLocal();
        AppDriver phone = new AppDriver().launchToMain();
        phone.tap("fixed_bottom_navigation_container@1");
        phone.waitFor(3000, () -> phone.has("btnSiteName"));
        phone.tap(siteSpec);
        return phone;
    }

    /** The X5 WebView's system view, which Robolectric stands in for. */
    static android.webkit.WebView webView(AppDriver phone) {
        return find(phone.top().getWindow().getDecorView(), android.webkit.WebView.class);
    }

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
        View hit = withText(root, text);
        assertNotNull("no \"" + text + "\" on screen", hit);
        for (View v = hit; v.getParent() instanceof View; v = (View) v.getParent()) {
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
        v.performClick();
        phone.settle(300);
    }

    static void tapText(AppDriver phone, String text) {
        tapText(phone, phone.window(), text);
    }

    static View popup() {
        return shadowOf(AppDriver.app()).getLatestPopupWindow().getContentView();
    }

    static void tapIn(AppDriver phone, View root, String idName) {
        int id = AppDriver.app().getResources().getIdentifier(idName, "id", AppDriver.app().getPackageName());
        root.findViewById(id).performClick();
        phone.settle(300);
    }

    /** Select what the field holds and type over it. */
    static void retype(AppDriver phone, String id, String text) {
        ((TextView) phone.find(id)).requestFocus();
        ((android.widget.EditText) phone.find(id)).selectAll();
        phone.type(id, text);
    }

    @Test
    public void browserControls() {
        AppDriver phone = browserAt("btnSiteName@0");
        phone.settle(1000);
        phone.tap("browHintOk");
        android.webkit.WebView web = webView(phone);
        assertEquals("https://m.bilibili.com", web.getUrl());
        assertEquals("https://m.bilibili.com", phone.text("pageTitleView"));
        shadowOf(web).pushEntryToHistory(web.getUrl());
        // a second page typed in the address bar
        phone.tap("pageTitleButton");
        retype(phone, "searchInput", "https://m.ixigua.com/");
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
        tapIn(phone, popup(), "popWindowAdd");
        assertEquals("2", phone.text("fg_brow_window_tv"));
        BrowAct act = phone.top(BrowAct.class);
        BrowFg second = act.mShowFg;
        phone.tap("bottomRefreshButton");
        View pop = popup();
        assertEquals("窗口（2）", ((TextView) pop.findViewById(R.id.popWindowCount)).getText().toString());
        ListView rows = pop.findViewById(R.id.popWindowList);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        phone.settle(300);
        assertNotSame(second, act.mShowFg);
        assertEquals("https://m.ixigua.com/", webView(phone).getUrl());
        phone.tap("bottomRefreshButton");
        pop = popup();
        rows = pop.findViewById(R.id.popWindowList);
        tapIn(phone, rows.getChildAt(1), "itemWindowClose");
        assertEquals(1, DbWindowHelper.getInstance().getAll().size());
        // menu: the download centre
        phone.tap("bottomHomeButton");
        tapText(phone, "下载管理");
        phone.top(DownloadAct.class);
    }
}
