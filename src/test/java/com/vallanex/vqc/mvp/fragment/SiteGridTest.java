/*
 * Drives the app from a fresh install to the second bottom-navigation tab and checks its site
 * grid: the type headings in order, and a site button that opens the browser at that site's
 * address. With an audit entry stored in preferences, the grid must stay empty while the ticket
 * list shows.
 */
package com.vallanex.vqc.mvp.fragment;

import static org.junit.Assert.*;

import com.vallanex.sniffings.view.BrowAct;
import com.vallanex.sniffings.view.BrowserTest;
import com.vallanex.vqc.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J15: the site grid on the tools tab, from the server stand-in's website list. */
@RunWith(RobolectricTestRunner.class)
public class SiteGridTest {
    @Test
    public void sitesGroupedByTypeOpenInTheBrowser() {
        BrowserTest.freshInstall();
        AppDriver phone = new AppDriver().launchToMain();
        phone.tap("fixed_bottom_navigation_container@1");
        // The grid fills asynchronously, so the test polls up to three seconds for the first site
        // button before reading any labels.
        assertTrue(phone.waitFor(3000, () -> phone.has("btnSiteName")));
        assertEquals("视频", phone.text("tvType@0"));
        assertEquals("素材", phone.text("tvType@1"));
        assertEquals("搜索", phone.text("tvType@2"));
        assertEquals("Pexels", phone.text("btnSiteName@4"));
        phone.tap("btnSiteName@4");
        // Tapping a site must put BrowAct on top; the loaded URL is then read from that activity's
        // web view.
        phone.top(BrowAct.class);
        assertEquals("https://www.pexels.com/videos", BrowserTest.webView(phone).getUrl());
    }

    @Test
    public void emptyInAuditMode() {
        BrowserTest.freshInstall();
        AppDriver phone = new AppDriver().launchToMain();
        // the server's audit entry for this channel and version, as StartActivity stores it
        com.blankj.utilcode.util.SPUtils.getInstance().put("audit_state", "{\"cKey\":\"audit_state\",\"cValue\":\"vivo%%%2.14\"}");
        phone.tap("fixed_bottom_navigation_container@1");
        // A fixed settle rather than waitFor, because the outcome checked is the absence of site
        // buttons, which a poll cannot wait for.
        phone.settle(1500);
        assertTrue(phone.has("ticketList"));
        assertFalse(phone.has("btnSiteName"));
    }
}
