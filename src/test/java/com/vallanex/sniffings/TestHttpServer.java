/*
 * Serves in-memory bodies by path on a free local port. put and putSlow fill the maps from the
 * test thread while handle reads them on server threads, hence the concurrent maps. waitFor stands
 * apart: it lets a Robolectric test poll a condition while main-thread work keeps running.
 */
package com.vallanex.sniffings;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/** An HTTP server on 127.0.0.1 with the files a test puts in it: byte ranges, 404 for the rest, 500 for a null body. */
public class TestHttpServer {
    private final HttpServer server;
    private final Map<String, byte[]> bodies = new ConcurrentHashMap<>();
    private final Map<String, String> types = new ConcurrentHashMap<>();
    /** Paths sent at about 100 KB/s. */
    private final Map<String, Boolean> slow = new ConcurrentHashMap<>();

    public TestHttpServer() throws IOException {
        // Port 0 lets the system pick a free port, and url reads it back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A pooled executor lets a slow response run while other requests are still served.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void put(String path, byte[] body, String type) {
        // ConcurrentHashMap holds no nulls, so a null body is stored empty and given the type
        // error. handle answers that with 500 instead of 404.
        bodies.put(path, body == null ? new byte[0] : body);
        types.put(path, body == null ? "error" : type);
    }

    public void putSlow(String path, byte[] body, String type) {
        put(path, body, type);
        slow.put(path, true);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = bodies.get(path);
        if (body == null || "error".equals(types.get(path))) {
            exchange.sendResponseHeaders(body == null ? 404 : 500, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", types.get(path));
        String range = exchange.getRequestHeaders().getFirst("Range");
        // Only the start of the range is read, and the rest of the body is always sent. For an
        // 11-byte body and bytes=6- it answers 206, Content-Range bytes 6-10/11 and 5 bytes.
        int start = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
        if (range != null) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (body.length - 1) + "/" + body.length);
        }
        // A HEAD request gets the headers with no body (length -1).
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(range == null ? 200 : 206, head ? -1 : body.length - start);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int i = start; !head && i < body.length; i += 4096) {
                out.write(body, i, Math.min(4096, body.length - i));
                // Slow paths flush each 4096-byte chunk and then wait 40 ms, about 4096 / 0.04 =
                // 102,400 bytes a second.
                if (slow.containsKey(path)) {
                    out.flush();
                    Thread.sleep(40);
                }
            }
        } catch (InterruptedException | IOException ignored) {
        }
    }

    /** Waits for a condition, running the main looper meanwhile; false when the time runs out. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // Runs tasks posted to the main thread, so callbacks that change the condition can
            // happen while the test waits; checks come every 100 ms.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        return true;
    }
}
