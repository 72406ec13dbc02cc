package com.vallanex.vqc.mvp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.vallanex.sniffings.TestHttpServer;
import com.vallanex.sniffings.view.BrowAct;
import com.vallanex.vqc.AppDriver;
import com.vallanex.vqc.mvp.act.BatchDownloadTest;
import com.vallanex.vqc.mvp.act.BearingActivity;
import com.vallanex.vqc.mvp.act.RemoveVideoAct;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * J30 the alternative parse screen: RemoveVideoAct's first option opens WaterMarkFragment (key_fragment 25).
 * Nothing in the app opens RemoveVideoAct, so the test starts it after the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class WaterMarkFragmentTest {
    @Rule
    public final BatchDownloadTest.FreshApp app = new BatchDownloadTest.FreshApp();
    private final TestHttpServer media = app.media;

    @Test
    @Config(qualifiers = "+w360dp-h740dp")
    public void parsesAPageSendsDouyinToThePcBrowserAndXiaohongshuSliderToTheWebPage() {
        media.put("/v.mp4", new byte[50_000], "video/mp4");
        media.put("/page.html", ("<html><head><title>A walk in the park</title></head><body>"
                + "<video src=\"/v.mp4\"></video></body></html>").getBytes(), "text/html; charset=utf-8");
        media.put("/xiaohongshu.com/note.html", "<html><body><p>请完成滑块验证</p><video src=\"/v.mp4\"></video></body></html>".getBytes(), "text/html; charset=utf-8");
        AppDriver phone = BatchDownloadTest.toMain(new AppDriver().launchToMain());
        // the screen is left at once: its delayed start does not run on the closed screen
        phone.start(new Intent(AppDriver.app(), BearingActivity.class).putExtra("key_fragment", 25)).back().settle(1500);
        assertTrue(phone.top() instanceof com.vallanex.vqc.MainActivity);
        phone.start(new Intent(AppDriver.app(), RemoveVideoAct.class)).tap("qsyLin1").settle(1500);
        phone.top(BearingActivity.class);
        // no key_url: the delayed start finds no link
        assertEquals("输入内容中没有找到链接", BatchDownloadTest.toastText());

        phone.type("edName", media.url("/page.html")).tap("btnStart");
        assertTrue(phone.waitFor(10_000, () -> phone.screenText().contains("视频(1)")
                && phone.screenText().contains("文案(1)") && phone.screenText().contains("A walk in the park")));

        // recreated, as on a rotation, the pages are the screen's own and show the next parse
        phone.recreate().settle(1500).type("edName", media.url("/page.html")).tap("btnStart");
        assertTrue(phone.waitFor(10_000, () -> phone.screenText().contains("A walk in the park")));

        phone.tap("waterPAndCTv").type("edName", "https://v.douyin.com/abc/").tap("btnStart");
        assertEquals("该平台需要在浏览器中打开页面后才能解析，是否继续？", phone.text("dialog_common_tv"));
        phone.tap("dialog_common_right").settle(1000);
        assertTrue(phone.top(BrowAct.class).getIntent().getBooleanExtra("OPEN_PC_WEB", false));
        // the first-use hint, then the browser itself
        phone.back().settle(500).back().settle(500);

        phone.top(BearingActivity.class);
        phone.tap("waterPAndCTv").type("edName", media.url("/xiaohongshu.com/note.html")).tap("btnStart");
        assertTrue(phone.waitFor(10_000, () -> phone.top() instanceof BearingActivity
                && ((BearingActivity) phone.top()).getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof WebFragment)));
        assertEquals(media.url("/xiaohongshu.com/note.html"), phone.top().getIntent().getStringExtra("key_url"));
    }
}
