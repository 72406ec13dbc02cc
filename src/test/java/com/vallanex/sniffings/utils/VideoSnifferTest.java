/*
 * Runs VideoSniffer against a local TestHttpServer and checks what it reports. Three detected
 * entries go onto the sniffer's queue, its workers check each URL, and found videos reach the test
 * through the callback into a map keyed by URL. The test then reads two share pages directly
 * through DouyinParseHelper.getUrlByHtml. The context is set before the sniffer is built. The
 * sniffer and the server are stopped in the finally block, so a failed assertion leaves no worker
 * thread or open port behind.
 */
package com.vallanex.sniffings.utils;

import static com.vallanex.sniffings.TestHttpServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vallanex.sniffings.TestHttpServer;
import com.vallanex.sniffings.model.DetectedVideoInfo;
import com.vallanex.sniffings.model.VideoInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/** Checking URLs for video (J20): VideoSniffer's workers and the page resolvers, against a local HTTP server. */
// ApplicationByzs does not compile yet (pom.xml excludes): a plain Application until it does
@RunWith(RobolectricTestRunner.class)
public class VideoSnifferTest {

    @Test
    public void snifferFindsMediaAndSkipsPlainPageAndDouyinPageIsRead() throws Exception {
        DownloadInit.setContext(RuntimeEnvironment.getApplication());
        TestHttpServer server = new TestHttpServer();
        // Both media bodies are 4096 zero bytes served as video/mp4; the test checks only which
        // URLs are reported and their format, never the content.
        server.put("/media/direct.mp4", new byte[4096], "video/mp4");
        server.put("/media/linked.mp4", new byte[4096], "video/mp4");
        server.put("/plain.html", "<html><title>plain</title>hello</html>".getBytes(), "text/html");
        server.put("/page.html", "<html><title>page</title><video src=\"media/linked.mp4\"></video></html>".getBytes(), "text/html");
        String json = "{\"app\":{\"detail\":{\"desc\":\"Cat\",\"video\":{\"play_addr\":{\"url_list\":[\""
                + server.url("/media/linked.mp4") + "\"]}}}}}";
        // The JSON is URL-encoded inside the script, so the resolver has to decode the script text
        // before it can read the address.
        server.put("/douyin.com/share", ("<html><script id=\"RENDER_DATA\" type=\"application/json\">"
                + URLEncoder.encode(json, "UTF-8") + "</script></html>").getBytes(), "text/html");
        // the address in a page's script data, its slashes and ampersands escaped as JSON in a script has them
        server.put("/douyin.com/escaped", ("<html><script>window.__DATA__={\"url_list\":[\""
                + server.url("/media/linked.mp4?a=1&b=2").replace("/", "\\/").replace("&", "\\u0026") + "\"]}</script></html>").getBytes(), "text/html");

        // Sniffer worker threads write this map while the test thread polls it, hence a concurrent
        // map; keying by URL also folds a repeated report of one video into a single entry.
        Map<String, VideoInfo> found = new ConcurrentHashMap<>();
        LinkedBlockingQueue<DetectedVideoInfo> queue = new LinkedBlockingQueue<>();
        VideoSniffer sniffer = new VideoSniffer(queue, info -> found.put(info.getUrl(), info));
        sniffer.startSniffer();
        // A plain HTML page whose own address is queued: it should produce no entry.
        queue.add(new DetectedVideoInfo(server.url("/plain.html"), server.url("/plain.html"), "plain"));
        queue.add(new DetectedVideoInfo(server.url("/media/direct.mp4"), server.url("/plain.html"), "plain"));
        // the page itself, as BrowFg queues it when a page starts
        queue.add(new DetectedVideoInfo(server.url("/page.html"), server.url("/page.html"), "page", true));
        try {
            // Waits up to 10 seconds until both videos are reported and every queued entry has
            // been taken by a worker.
            assertTrue(waitFor(() -> found.size() == 2 && queue.isEmpty(), 10_000));
            // The pause lets a late third report arrive before the count is checked again, so the
            // plain page's absence is really tested.
            Thread.sleep(500);
            assertEquals(2, found.size());
            // The linked video carries the title of the page that referenced it, not the title of
            // the video file.
            assertEquals("page", found.get(server.url("/media/linked.mp4")).getSourcePageTitle());
            assertEquals("mp4", found.get(server.url("/media/direct.mp4")).getVideoFormat().getName());
            List<String> images = sniffer.getmImageList();
            assertTrue(images.isEmpty());

            VideoInfo douyin = DouyinParseHelper.getUrlByHtml(server.url("/douyin.com/share"));
            assertEquals(server.url("/media/linked.mp4"), douyin.getUrl());
            assertEquals("Cat", douyin.getSourcePageTitle());
            assertEquals(server.url("/media/linked.mp4?a=1&b=2"), DouyinParseHelper.getUrlByHtml(server.url("/douyin.com/escaped")).getUrl());
        } finally {
            sniffer.stopSniffer();
            server.stop();
        }
    }
}
