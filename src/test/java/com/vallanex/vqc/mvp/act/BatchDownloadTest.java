package com.vallanex.vqc.mvp.act;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.blankj.utilcode.util.SPUtils;
import com.vallanex.sniffings.TestHttpServer;
import com.vallanex.sniffings.db.table.DBDownloadHelper;
import com.vallanex.sniffings.model.DownloadInfo;
import com.vallanex.vqc.AppDriver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** J23: batch download from the Download tab, through the pay-wall. */
@RunWith(RobolectricTestRunner.class)
public class BatchDownloadTest {

    @Rule
    public final FreshApp app = new FreshApp();
    private final TestHttpServer media = app.media;

    /**
     * Each test is a new start of the app with a media server of its own: statics that an earlier test's app left in
     * this JVM (preferences held in memory, the download database helper, the started-service flag, the server's paid
     * users) go before it; after it the server stops and the user it paid for is unpaid again.
     */
    public static class FreshApp extends ExternalResource {
        public final TestHttpServer media;

        public FreshApp() {
            try {
                media = new TestHttpServer();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        protected void before() throws Exception {
            freshProcess();
        }

        @Override
        protected void after() {
            media.stop();
            unpay();
        }
    }

    private static void freshProcess() throws Exception {
        ((java.util.Map<?, ?>) field(SPUtils.class, "SP_UTILS_MAP").get(null)).clear();
        field(com.vallanex.sniffings.utils.SPUtils.class, "sp").set(null,
                AppDriver.app().getSharedPreferences("initData", android.content.Context.MODE_PRIVATE));
        field(DBDownloadHelper.class, "instance").set(null, null);
        field(com.vallanex.vqc.mvp.service.DownloadService.class, "bOpenService").set(null, false);
        // the server stand-in lives through the JVM: users that earlier tests paid for are unpaid again
        if (server.AppServer.store() != null) ((java.util.Map<?, ?>) field(server.Store.class, "paid").get(server.AppServer.store())).clear();
    }

    private static java.lang.reflect.Field field(Class<?> cls, String name) throws NoSuchFieldException {
        java.lang.reflect.Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** The server stand-in lives on through the JVM: the user a test paid for is unpaid again for the next test. */
    private static void unpay() {
        if (server.AppServer.store() != null) server.AppServer.store().markPaid(SPUtils.getInstance().getInt("user_id", 0), null);
    }

    /** The rows of unfinished and finished tasks whose link starts with prefix. */
    public static List<DownloadInfo> rows(String prefix) {
        List<DownloadInfo> all = new ArrayList<>(DBDownloadHelper.getInstance().getDownloadData());
        all.addAll(DBDownloadHelper.getInstance().getCompleteData());
        all.removeIf(info -> !info.getUrl().startsWith(prefix));
        return all;
    }

    /** Waits for the main screen, which the start screen opens once its requests end. */
    public static AppDriver toMain(AppDriver phone) {
        assertTrue(phone.waitFor(15_000, () -> phone.has("fixed_bottom_navigation_container")));
        return phone;
    }

    /** From the pay-wall's sign-in screen: QQ, the pay screen, the test marks the user paid, back and give up paying. */
    public static void payAtTheWall(AppDriver phone) {
        phone.top(UserLoginActivity.class);
        phone.tap("line_qq").settle(1500);
        phone.top(PayActivity.class);
        server.AppServer.store().markPaid(SPUtils.getInstance().getInt("user_id", 0), "年度会员");
        phone.back().tap("dialog_common_left");
    }

    /**
     * From the app's start: the Download tab's batch card, the links typed, start; the pay-wall sends the unpaid
     * person to sign in (QQ) and on to the pay screen; the test marks the user paid, back, start again.
     */
    public static AppDriver paidBatch(AppDriver phone, String links) {
        toMain(phone);
        phone.tap("fixed_bottom_navigation_container@1").tap("cardBatch");
        phone.type("edit_urls", links).tap("btn_start").settle(1000);
        payAtTheWall(phone);
        phone.top(BatchDownloadActivity.class);
        phone.tap("btn_start").settle(1500);
        return phone;
    }

    /** The text of the latest toast, also when it shows it in a view of its own. */
    public static String toastText() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        if (toast.getView() == null) return ShadowToast.getTextOfLatestToast();
        return texts(toast.getView());
    }

    private static String texts(android.view.View v) {
        if (v instanceof android.widget.TextView) return ((android.widget.TextView) v).getText().toString();
        StringBuilder out = new StringBuilder();
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) out.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
        }
        return out.toString();
    }

    @Test
    public void linksSplitFilteredAndQueuedBehindThePayWall() {
        String a = media.url("/a.mp4"), b = media.url("/b.m3u8");
        AppDriver phone = toMain(new AppDriver().launchToMain());
        phone.tap("fixed_bottom_navigation_container@1").tap("cardBatch");
        phone.tap("btn_start");
        phone.top(BatchDownloadActivity.class);
        assertEquals("没有识别到链接", toastText());
        phone.type("edit_urls", a + "\nftp://127.0.0.1/x.mp4%%%" + a + "%%%" + b + "\r\nnot a link\n\n");
        assertEquals("已识别 2 个链接", phone.text("tv_count"));
        phone.back();

        phone.back();
        paidBatch(phone, a + "\nftp://127.0.0.1/x.mp4%%%" + a + "%%%" + b);
        assertTrue(phone.top() instanceof com.vallanex.vqc.MainActivity);
        List<DownloadInfo> rows = rows(media.url("/"));
        assertEquals(2, rows.size());
        for (DownloadInfo row : rows) {
            assertEquals("pause", row.getStatus());
            assertEquals(row.getUrl().equals(b) ? "m3u8" : "normal", row.getVideoType());
        }
    }

    /** J24: two links of one last segment, and a file of that name saved before. */
    @Test
    public void sameNamedLinksEachKeepTheirOwnBytes() throws Exception {
        byte[] x = "bytes of link x".getBytes(), y = "bytes of link y".getBytes();
        media.put("/x/video.mp4", x, "video/mp4");
        media.put("/y/video.mp4", y, "video/mp4");
        AppDriver phone = toMain(new AppDriver().launchToMain());
        File old = new File(com.vallanex.sniffings.utils.SPUtils.getSavePath(), "video.mp4");
        old.getParentFile().mkdirs();
        Files.write(old.toPath(), "a file saved before".getBytes());
        paidBatch(phone, media.url("/x/video.mp4") + "\n" + media.url("/y/video.mp4") + "\n" + media.url("/x/index.m3u8") + "\n" + media.url("/y/index.m3u8"));
        // two HLS tasks of one name get folders of their own
        assertEquals(2, rows(media.url("/")).stream().filter(DownloadInfo::isM3U8).map(DownloadInfo::getFileSavePath).distinct().count());
        List<DownloadInfo> files = rows(media.url("/"));
        files.removeIf(DownloadInfo::isM3U8);
        for (DownloadInfo row : files) { // as the list's start button does
            row.setStatus("loading");
            com.vallanex.sniffings.utils.DownloadInit.downloadManager.addTask(row);
        }
        assertTrue(phone.waitFor(10_000, () -> rows(media.url("/x/video")).get(0).getStatus().equals("complete") && rows(media.url("/y/video")).get(0).getStatus().equals("complete")));
        assertArrayEquals(x, Files.readAllBytes(Paths.get(rows(media.url("/x/video")).get(0).getFileSavePath())));
        assertArrayEquals(y, Files.readAllBytes(Paths.get(rows(media.url("/y/video")).get(0).getFileSavePath())));
    }
}
