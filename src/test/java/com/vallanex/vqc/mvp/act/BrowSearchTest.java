/*
 * Drives the tools tab's search entry from start to finish with AppDriver. The submit helper types
 * text into the search page, fires the keyboard action, reads the address the browser screen
 * loaded, then backs out to MainActivity so that each call starts from the same tab. Twenty old
 * entries are stored in the blankj preferences before launch. The stored JSON list is then read
 * back to check its order and its cap.
 */
package com.vallanex.vqc.mvp.act;

import static org.junit.Assert.*;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.vallanex.sniffings.view.BrowAct;
import com.vallanex.sniffings.view.BrowserTest;
import com.vallanex.vqc.AppDriver;
import com.vallanex.vqc.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J16: the browser's search entry from the tools tab: an address in text, a domain, a keyword; history of 20; a domain's open-address row. */
@RunWith(RobolectricTestRunner.class)
public class BrowSearchTest {
    private AppDriver phone;

    /**
     * Returns the loaded address. The back presses are capped at three and stop as soon as
     * MainActivity is on top, whatever screens the search left above it.
     */
    private String submit(String text) {
        phone.tap("edit_search");
        phone.top(BrowSearchActivity.class);
        phone.type("edit_search", text);
        phone.ime("edit_search");
        phone.top(BrowAct.class);
        String url = BrowserTest.webView(phone).getUrl();
        for (int i = 0; i < 3 && !(phone.top() instanceof MainActivity); i++) phone.back();
        return url;
    }

    @Test
    public void urlDomainKeywordAndHistory() {
        BrowserTest.freshInstall();
        List<String> old = new ArrayList<>();
        for (int i = 1; i <= 20; i++) old.add("old" + i);
        // The history is stored full, so each new search pushes out the oldest entry. After three
        // submits, old18 to old20 are gone and old1 sits fourth, giving 3 + 17 = 20 entries.
        SPUtils.getInstance().put("brow_search_history", new Gson().toJson(old));
        phone = new AppDriver().launchToMain();
        phone.tap("fixed_bottom_navigation_container@1");

        assertEquals("https://v.example.com/a?b=1", submit("看这个 https://v.example.com/a?b=1 吧"));
        assertEquals("https://example.com", submit("example.com"));
        assertEquals("https://cn.bing.com/search?q=%E7%8C%AB%20%E8%A7%86%E9%A2%91", submit("猫 视频"));

        List<String> history = Arrays.asList(new Gson().fromJson(SPUtils.getInstance().getString("brow_search_history"), String[].class));
        assertEquals(20, history.size());
        assertEquals(Arrays.asList("猫 视频", "example.com", "看这个 https://v.example.com/a?b=1 吧", "old1"), history.subList(0, 4));
        assertFalse(history.contains("old18"));

        // blank input is refused: the page stays and nothing is recorded
        phone.tap("edit_search");
        phone.type("edit_search", "   ");
        phone.tap("tv_action");
        phone.top(BrowSearchActivity.class);
        // The raw JSON still begins with the last real search, so the blank submit added no entry.
        assertTrue(SPUtils.getInstance().getString("brow_search_history").startsWith("[\"猫 视频\""));

        // the open-address row under a domain opens the domain
        phone.type("edit_search", "example.org");
        phone.tap("tv_keyword@0");
        phone.top(BrowAct.class);
        assertEquals("https://example.org", BrowserTest.webView(phone).getUrl());
    }
}
