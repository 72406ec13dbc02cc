package com.vallanex.vqc.mvp.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.blankj.utilcode.util.SPUtils;
import com.vallanex.sniffings.TestHttpServer;
import com.vallanex.sniffings.model.DownloadInfo;
import com.vallanex.vqc.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** J29 parse a link (WaterMarkAct) from the Download tab. */
@RunWith(RobolectricTestRunner.class)
public class WaterMarkTest {
    private final TestHttpServer media = BatchDownloadTest.newServer();

    @Before
    public void setUp() throws Exception {
        BatchDownloadTest.freshProcess();
    }

    @After
    public void tearDown() {
        media.stop();
        BatchDownloadTest.unpay();
    }

    @Test
    @Config(qualifiers = "w360dp-h740dp")
    public void pasteClearParseVideoPageAndImagesThenDownloadBehindThePayWall() {
        media.put("/v.mp4", new byte[50_000], "video/mp4");
        media.put("/p.jpg", new byte[2_000], "image/jpeg");
        media.put("/q.png", new byte[2_000], "image/png");
        media.put("/page.html", ("<html><head><title>A walk in the park</title></head><body><p>Some words</p>"
                + "<video src=\"/v.mp4\"></video></body></html>").getBytes(), "text/html; charset=utf-8");
        media.put("/pics.html", "<html><body><img src=\"/p.jpg\"><img src=\"q.png\"></body></html>".getBytes(), "text/html");
        AppDriver phone = BatchDownloadTest.toMain(new AppDriver().launchToMain());
        phone.tap("fixed_bottom_navigation_container@1").tap("cardWatermark");

        phone.type("edName", "no link here").tap("btnStart");
        assertEquals("搜索内容不包含链接，请重新输入", BatchDownloadTest.toastText());
        phone.tap("waterPAndCTv");
        assertEquals("", phone.text("edName"));
        assertEquals("粘贴", phone.text("waterPAndCTv"));
        ClipboardManager cm = (ClipboardManager) AppDriver.app().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("share", "看看 " + media.url("/page.html") + " 这个"));
        phone.tap("waterPAndCTv");
        assertEquals("清空", phone.text("waterPAndCTv"));
        phone.tap("btnStart");
        assertTrue(phone.waitFor(10_000, () -> phone.screenText().contains("视频(1)") && phone.screenText().contains("A walk in the park")));

        phone.tap("waterPAndCTv").type("edName", media.url("/pics.html")).tap("btnStart");
        // the image tab lists both pictures of the page
        assertTrue(phone.waitFor(10_000, () -> ((androidx.recyclerview.widget.RecyclerView) phone.find("recyclerImg")).getAdapter().getItemCount() == 2));

        phone.tap("waterPAndCTv").type("edName", media.url("/v.mp4")).tap("btnStart");
        assertTrue(phone.waitFor(10_000, () -> phone.screenText().contains("视频(1)")));
        phone.tap("btnDown").settle(1800);
        phone.top(UserLoginActivity.class);
        phone.tap("line_qq").settle(1500);
        phone.top(PayActivity.class);
        server.AppServer.store().markPaid(SPUtils.getInstance().getInt("user_id", 0), "年度会员");
        phone.back().tap("dialog_common_left");
        phone.top(WaterMarkAct.class);
        phone.tap("btnDown").settle(1800);
        List<DownloadInfo> rows = BatchDownloadTest.rows(media.url("/v.mp4"));
        assertEquals(1, rows.size());
        assertNotNull(rows.get(0).getFileSavePath());
    }
}
