package com.vallanex.vqc.mvp.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallanex.sniffings.TestHttpServer;
import com.vallanex.sniffings.model.DownloadInfo;
import com.sun.net.httpserver.HttpServer;
import com.vallanex.vqc.AppDriver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;

/** J29 parse a link (WaterMarkAct) from the Download tab. */
@RunWith(RobolectricTestRunner.class)
public class WaterMarkTest {
    @Rule
    public final BatchDownloadTest.FreshApp app = new BatchDownloadTest.FreshApp();
    private final TestHttpServer media = app.media;

    @Test
    @Config(qualifiers = "+w360dp-h740dp")
    public void pasteClearParsePageVideoImagesAndDouyinLinksThenDownloadBehindThePayWall() throws Exception {
        media.put("/v.mp4", new byte[50_000], "video/mp4");
        media.put("/clip.mp3.mp4", new byte[50_000], "video/mp4");
        media.put("/aweme/v1/play/", new byte[60_000], "video/mp4");
        media.put("/p.jpg", new byte[2_000], "image/jpeg");
        media.put("/q.png", new byte[3_000], "image/png");
        media.put("/page.html", ("<html><head><title>A walk in the park</title></head><body><p>Some words</p>"
                + "<video src=\"/v.mp4\"></video></body></html>").getBytes(), "text/html; charset=utf-8");
        media.put("/pics.html", "<html><body><img src=\"/p.jpg\"><img src=\"q.png\"></body></html>".getBytes(), "text/html");
        HttpServer douyin = douyinHosts(media.url("/aweme/v1/playwm/?video_id=v0200fg10000&ratio=720p&watermark=1"));
        AppDriver phone = new AppDriver();
        routeDouyinHostsTo(douyin.getAddress());
        BatchDownloadTest.toMain(phone.launchToMain());
        phone.tap("fixed_bottom_navigation_container@1").tap("cardWatermark");

        phone.type("edName", "no link here").tap("btnStart");
        assertEquals("搜索内容不包含链接，请重新输入", BatchDownloadTest.toastText());
        phone.tap("waterPAndCTv");
        assertEquals("", phone.text("edName"));
        assertEquals("粘贴", phone.text("waterPAndCTv"));
        paste(phone, "看看 " + media.url("/page.html") + " 这个");
        assertEquals("清空", phone.text("waterPAndCTv"));
        phone.tap("btnStart");
        assertTrue(phone.waitFor(10_000, () -> phone.screenText().contains("视频(1)") && phone.screenText().contains("A walk in the park")));

        phone.tap("waterPAndCTv").type("edName", media.url("/v.mp4")).tap("btnStart");
        assertTrue(phone.waitFor(10_000, () -> phone.screenText().contains("视频(1)")));
        // a video whose name holds another dot is a video all the same
        phone.tap("waterPAndCTv").type("edName", media.url("/clip.mp3.mp4")).tap("btnStart");
        assertTrue(phone.waitFor(10_000, () -> phone.screenText().contains("视频(1)")));
        assertTrue(phone.has("btnDown"));

        // images: none checked is refused; the checked ones download once the pay-wall lets them through
        phone.tap("waterPAndCTv").type("edName", media.url("/pics.html")).tap("btnStart");
        assertTrue(phone.waitFor(10_000, () -> phone.screenText().contains("图片(2)")));
        tab(phone, "图片");
        phone.tap("btnDownImg");
        assertEquals("没有可下载的图片", BatchDownloadTest.toastText());
        phone.tap("login_chk@0").tap("login_chk@1").tap("btnDownImg").settle(1000);
        BatchDownloadTest.payAtTheWall(phone);
        phone.top(WaterMarkAct.class);
        phone.tap("btnDownImg");
        assertEquals("已添加到下载任务", BatchDownloadTest.toastText());
        assertTrue(phone.waitFor(10_000, () -> complete(media.url("/p.jpg"))));
        File dir = new File(BatchDownloadTest.rows(media.url("/p.jpg")).get(0).getFileSavePath());
        assertEquals(2_000, new File(dir, "0.jpg").length());
        assertEquals(3_000, new File(dir, "1.png").length());

        // a Douyin share link (its hosts answered on this machine): the share page's data gives the title and the
        // address without the watermark, which downloads
        phone.tap("waterPAndCTv");
        paste(phone, "7.43 复制打开抖音，看看【小林的作品】公园里散步 http://v.douyin.com/iRNBho6/ 05/19 kPX:/");
        phone.tap("btnStart");
        assertTrue(phone.waitFor(20_000, () -> phone.screenText().contains("视频(1)") && phone.screenText().contains("公园里散步 #周末")));
        tab(phone, "视频");
        phone.tap("btnDown").settle(1000);
        String play = media.url("/aweme/v1/play/?video_id=v0200fg10000&ratio=720p&watermark=0");
        assertTrue(phone.waitFor(10_000, () -> complete(play)));
        assertEquals(60_000, new File(BatchDownloadTest.rows(play).get(0).getFileSavePath()).length());

        // a new link while a slow one still resolves: the slow link's video never shows as the new link's result
        phone.waitFor(3000, () -> phone.dialog() == null); // the download's loading dialog closes after 1.5 s
        phone.tap("waterPAndCTv");
        paste(phone, "http://v.douyin.com/late/");
        phone.tap("btnStart");
        phone.tap("waterPAndCTv").type("edName", media.url("/pics.html")).tap("btnStart");
        assertTrue(phone.waitFor(10_000, () -> phone.screenText().contains("图片(2)")));
        assertFalse(phone.waitFor(8_000, () -> phone.screenText().contains("视频(1)")));
        douyin.stop(0);
    }

    private static void paste(AppDriver phone, String text) {
        ClipboardManager cm = (ClipboardManager) AppDriver.app().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("share", text));
        phone.tap("waterPAndCTv");
    }

    private static boolean complete(String url) {
        List<DownloadInfo> rows = BatchDownloadTest.rows(url);
        return rows.size() == 1 && "complete".equals(rows.get(0).getStatus());
    }

    /** Taps the tab whose title starts with label. */
    private static void tab(AppDriver phone, String label) {
        View title = titled(phone.find("magicIndicator"), label);
        assertNotNull(label, title);
        title.performClick();
        // the pager slides to the page as frames are drawn, which Robolectric does only when asked
        View root = phone.window();
        Canvas frame = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 8; i++) {
            root.draw(frame);
            phone.settle(100);
        }
    }

    private static View titled(View v, String label) {
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(label)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View hit = titled(((ViewGroup) v).getChildAt(i), label);
            if (hit != null) return hit;
        }
        return null;
    }

    /**
     * Douyin's hosts as this machine answers them: the share link redirects to the share page, whose RENDER_DATA
     * holds the item (title and play address); nothing else is there. Only http reaches it, so the https APIs
     * that the parse tries first fail, as they do when they can't be reached.
     */
    private static HttpServer douyinHosts(String playUrl) throws IOException {
        String item = "{\"app\":{\"videoInfoRes\":{\"status_code\":0,\"item_list\":[{\"aweme_id\":\"7312345678901234567\","
                + "\"desc\":\"公园里散步 #周末\",\"video\":{\"play_addr\":{\"uri\":\"v0200fg10000\",\"url_list\":[\"" + playUrl + "\"]}}}]}}}";
        String page = "<html><head><title>抖音</title></head><body><div id=\"root\"></div>"
                + "<script id=\"RENDER_DATA\" type=\"application/json\">" + URLEncoder.encode(item, "UTF-8") + "</script></body></html>";
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            URI uri = exchange.getRequestURI();
            String at = uri.getHost() + uri.getPath();
            if (at.equals("v.douyin.com/late/")) { // the same share link, answered 3 s late
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException ignored) {
                }
                at = "v.douyin.com/iRNBho6/";
            }
            if (at.equals("v.douyin.com/iRNBho6/")) {
                exchange.getResponseHeaders().set("Location", "http://www.iesdouyin.com/share/video/7312345678901234567/?region=CN");
                exchange.sendResponseHeaders(302, -1);
            } else if (at.equals("www.iesdouyin.com/share/video/7312345678901234567/")) {
                byte[] body = page.getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    /** Plain-http requests to Douyin's hosts go through the server above as their proxy; the rest as AppDriver routes them. */
    private static void routeDouyinHostsTo(InetSocketAddress douyin) {
        ProxySelector rest = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                boolean dy = "http".equals(uri.getScheme()) && uri.getHost() != null && uri.getHost().matches("(.+\\.)?(iesdouyin|douyin)\\.com");
                return dy ? Collections.singletonList(new Proxy(Proxy.Type.HTTP, douyin)) : rest.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
    }
}
