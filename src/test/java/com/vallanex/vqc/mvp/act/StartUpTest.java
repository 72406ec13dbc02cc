/*
 * Tests start-up under Robolectric: the privacy consent page, the chain of config requests that
 * runs after consent, and what that chain writes into the two preference stores before
 * MainActivity opens. The @Before method clears both stores, so each test sees a first start. One
 * test points the vqc.server property at a closed port and shows that the chain stops at its first
 * failed request. Another puts a local HTTP relay in front of the server, records each request's
 * path and body, then checks the analytics setup and the encrypted common_data field on the config
 * queries.
 */
package com.vallanex.vqc.mvp.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;
import android.widget.TextView;
import android.widget.Toast;

import com.sun.net.httpserver.HttpServer;
import com.umeng.commonsdk.UMConfigure;
import com.vallanex.sniffings.utils.SPUtils;
import com.vallanex.vqc.AppDriver;
import com.vallanex.vqc.MainActivity;
import com.vallanex.vqc.utils.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** J01 start-up (consent, the config chain, MainActivity) and J47 analytics and common request fields. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    /** A first start: the prefs the app keeps in static holders start empty. */
    @Before
    public void firstStart() {
        // commit writes synchronously, so both the app's own store and blankj's are empty before
        // the activity is launched.
        SPUtils.sp.edit().clear().commit();
        com.blankj.utilcode.util.SPUtils.getInstance().clear(true);
    }

    @Test
    public void consentThenConfigChainThenMain() {
        AppDriver phone = new AppDriver().launch();
        assertTrue("the privacy consent shows on the first start", phone.has("secret_agree_btn"));
        phone.tap("secret_agree_btn");
        assertTrue(phone.waitFor(8000, () -> phone.top() instanceof MainActivity));
        // The first-open flag turns from its default "0" to "1" only after consent; the refusal
        // test checks that it stays "0".
        assertEquals("1", SPUtils.getData("one_opne_app", "0"));
        com.blankj.utilcode.util.SPUtils prefs = com.blankj.utilcode.util.SPUtils.getInstance();
        assertTrue(prefs.getString("charger_pro").contains("\"cValue\":\"1\""));
        assertTrue(SPUtils.getData("SHIELD_DATA", "").contains("赌博%博彩%色情"));
        // free_hour is written as an empty string, so getting it instead of the "unset" default
        // shows that the chain stored it.
        assertEquals("", prefs.getString("free_hour", "unset"));
    }

    @Test
    public void consentRefusedLeavesTheApp() {
        AppDriver phone = new AppDriver().launch();
        phone.tap("secret_refuse_tv");
        assertTrue(phone.top(StartActivity.class).isFinishing());
        assertEquals("0", SPUtils.getData("one_opne_app", "0"));
    }

    @Test
    public void serverErrorInTheChainStaysOnTheSplash() throws Exception {
        AppDriver phone = new AppDriver();
        // Binding port 0 gets a free loopback port, and closing the socket at the end of the block
        // leaves nothing listening there, so the app's first request is refused.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("vqc.server", "http://127.0.0.1:" + closed.getLocalPort());
        }
        phone.launch().tap("secret_agree_btn");
        assertTrue(phone.waitFor(5000, () -> "网络出错".equals(toastText())));
        // A further second passes after the toast before isFinishing is read, so a late finish of
        // the splash would still be seen.
        phone.settle(1000);
        assertFalse(phone.top(StartActivity.class).isFinishing());
        assertEquals("the chain stops at its first request", "unset",
                com.blankj.utilcode.util.SPUtils.getInstance().getString("charger_pro", "unset"));
    }

    @Test
    public void analyticsAndEncryptedCommonFieldsOnEveryRequest() throws Exception {
        AppDriver phone = new AppDriver();
        // relay swaps vqc.server for the relay's address and returns the list it fills. The
        // finally block puts the old address back and stops the relay even if launch throws, so
        // later tests reach the server directly.
        List<String> bodies = relay(System.getProperty("vqc.server"));
        try {
            phone.launchToMain();
            phone.top(MainActivity.class);
        } finally {
            System.setProperty("vqc.server", relayTarget);
            relayServer.stop(0);
        }
        assertEquals("vqc-umeng-appkey", UMConfigure.sAppkey);
        assertEquals(CommonUtils.getChannel(), UMConfigure.sChannel);
        assertTrue(UMConfigure.getInitStatus());
        int configQueries = 0;
        for (String body : bodies) {
            // Only config-query requests are checked; each entry begins with its request URI.
            if (!body.startsWith("/vqcserver//config/query")) continue;
            configQueries++;
            // Matches the field in either body form: name=value in a URL-encoded form, or a
            // multipart part after its header lines and the blank line. The value may be
            // percent-encoded, so it is URL-decoded before the Base64 decode.
            Matcher field = Pattern.compile("common_data(?:=|\"\\r\\n(?:[^\\r\\n]+\\r\\n)*\\r\\n)([A-Za-z0-9+/=%]+)").matcher(body);
            assertTrue(body, field.find());
            byte[] cipher = Base64.decode(URLDecoder.decode(field.group(1), "UTF-8"), Base64.DEFAULT);
            // RSA with a 2048-bit key gives 256-byte blocks, so a non-empty multiple of 256 shows
            // block-wise encryption; for example, 512 bytes is two blocks.
            assertTrue("RSA-2048 blocks", cipher.length > 0 && cipher.length % 256 == 0);
        }
        assertTrue("free_hour, ischager, free task, audit_state, SHIELD_DATA, promotion_state", configQueries >= 5);
    }

    /** The text of the latest toast, also of one drawn in its own view (as the utilcode toasts are). */
    static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        // A toast that carries its own view keeps its text in the standard message TextView.
        // Otherwise the shadow's recorded text is returned.
        TextView message = toast == null || toast.getView() == null ? null : toast.getView().findViewById(android.R.id.message);
        return message != null ? message.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /**
     * Kept static so that the test's finally block can stop the relay and restore the address that
     * relay replaced.
     */
    private static HttpServer relayServer;
    private static String relayTarget;

    /** Points the app at a relay that hands each request on to the stand-in and keeps its path and body. */
    private static List<String> relay(String target) throws Exception {
        // A copy-on-write list, because the server's handler thread adds entries while the test
        // thread reads them afterwards.
        List<String> seen = new CopyOnWriteArrayList<>();
        relayTarget = target;
        relayServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        relayServer.createContext("/", ex -> {
            // The body is read in full once, because it is both recorded and resent. Each entry is
            // the request URI, a space, then the body as UTF-8, which is why the test matches with
            // startsWith.
            byte[] body = ex.getRequestBody().readAllBytes();
            seen.add(ex.getRequestURI() + " " + new String(body, "UTF-8"));
            // The request is sent on to the same URI at the original address, with its method and
            // Content-Type.
            HttpURLConnection on = (HttpURLConnection) new URL(target + ex.getRequestURI()).openConnection();
            on.setRequestMethod(ex.getRequestMethod());
            on.setRequestProperty("Content-Type", ex.getRequestHeaders().getFirst("Content-Type"));
            on.setDoOutput(true);
            try (OutputStream out = on.getOutputStream()) {
                out.write(body);
            }
            byte[] answer;
            try (InputStream in = on.getInputStream()) {
                answer = in.readAllBytes();
            }
            // The upstream status and bytes are passed back unchanged, so the app sees the
            // server's answer as if there were no relay.
            ex.sendResponseHeaders(on.getResponseCode(), answer.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(answer);
            }
        });
        relayServer.start();
        // The port the OS chose for the relay is read back to build the address the app will use.
        System.setProperty("vqc.server", "http://127.0.0.1:" + relayServer.getAddress().getPort());
        return seen;
    }
}
