/*
 * Runs a minimal blocking HTTP/1.1 file server. startServer binds one process-wide ServerSocket,
 * and a daemon thread accepts connections. Each connection gets its own thread, which answers a
 * single request and then closes. serve reads the request line and headers and maps the decoded
 * path onto the current root folder. It replies with a 404, a full 200 or a 206 byte range, and
 * sends a body unless the request is HEAD. The socket and root are static, so every instance
 * shares one server, and a later startServer call only changes the folder served.
 */
package com.vallanex.sniffings.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A small HTTP server (GET/HEAD, byte ranges) that serves the files under the save folder, e.g. to a player or TV. */
public class WebServerManager {
    /**
     * Static and set under the class lock by the first successful bind, and never cleared here, so
     * the port of that first successful call is the one served.
     */
    private static ServerSocket serverSocket;
    /**
     * Volatile because connection threads read it while startServer may replace it.
     */
    private static volatile File root;

    /** Starts serving rootDir on port; when this process serves already, it serves rootDir from then on. */
    public void startServer(int port, String rootDir) {
        // root is replaced before the running check, so a repeat call switches folders even though
        // it does not bind again.
        synchronized (WebServerManager.class) {
            root = new File(rootDir);
            if (serverSocket != null) {
                return;
            }
            try {
                // If binding fails, for example because the port is taken, serverSocket stays null
                // and a later call can try again.
                serverSocket = new ServerSocket(port);
            } catch (IOException e) {
                Log.e("WebServerManager", "cannot listen on " + port, e);
                return;
            }
        }
        // The accept loop runs outside the lock and ends only when accept throws, as it does once
        // the socket is closed.
        Thread thread = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = serverSocket.accept();
                    // One thread per connection, so a slow client holds up no other request.
                    new Thread(() -> serve(socket), "web-server-conn").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "web-server");
        // A daemon thread, so this loop alone does not keep the process alive.
        thread.setDaemon(true);
        thread.start();
    }

    private static void serve(Socket socket) {
        // Try-with-resources closes the socket and both streams on every exit, including the early
        // returns below.
        try (Socket s = socket; InputStream in = s.getInputStream(); OutputStream out = s.getOutputStream()) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            // If the client closes at once, readLine returns null and String.valueOf turns it into
            // "null". That splits into one part, so the length check below drops it.
            String[] requestLine = String.valueOf(reader.readLine()).split(" ");
            String range = null;
            // Headers are consumed up to the blank line. Only the last Range header is kept, with
            // its "range:" prefix stripped, for example "bytes=0-1023".
            for (String line = reader.readLine(); line != null && !line.isEmpty(); line = reader.readLine()) {
                if (line.toLowerCase(Locale.ROOT).startsWith("range:")) {
                    range = line.substring(6).trim();
                }
            }
            if (requestLine.length < 2) {
                return;
            }
            // The query is dropped and percent-escapes are decoded, so "/a%20b.mp4?t=1" names the
            // file "a b.mp4" under root.
            String path = URLDecoder.decode(requestLine[1].split("\\?")[0], "UTF-8");
            File file = new File(root, path);
            // The canonical path must lie strictly below root. A path whose ".." segments resolve
            // outside root gets the 404 below, and so does the root folder itself.
            boolean inside = file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator);
            if (!inside || !file.isFile()) {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.UTF_8));
                return;
            }
            // The defaults cover the whole file: for 1000 bytes, start is 0 and end is 999.
            long length = file.length(), start = 0, end = length - 1;
            Matcher matcher = range == null ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range);
            // Only a range with a start number counts. For a 1000-byte file, "bytes=100-" gives
            // 100..999 and "bytes=100-5000" is capped at 999. A suffix form such as "bytes=-500",
            // or a value that does not match, gets a full 200 reply.
            boolean partial = matcher != null && matcher.matches() && !matcher.group(1).isEmpty();
            if (partial) {
                start = Long.parseLong(matcher.group(1));
                if (!matcher.group(2).isEmpty()) {
                    end = Math.min(end, Long.parseLong(matcher.group(2)));
                }
            }
            // The type is guessed from the file name, then set explicitly for .m3u8 and .mp4. A
            // name with no known type is sent as application/octet-stream.
            String type = URLConnection.guessContentTypeFromName(file.getName());
            if (file.getName().endsWith(".m3u8")) {
                type = "application/vnd.apple.mpegurl";
            } else if (file.getName().endsWith(".mp4")) {
                type = "video/mp4";
            }
            // Content-Length is end - start + 1, which equals the file length for a 200 reply.
            // Connection: close matches the one-request-per-socket handling.
            String head = (partial ? "HTTP/1.1 206 Partial Content\r\nContent-Range: bytes " + start + "-" + end + "/" + length
                    : "HTTP/1.1 200 OK") + "\r\nContent-Type: " + (type == null ? "application/octet-stream" : type)
                    + "\r\nContent-Length: " + (end - start + 1) + "\r\nAccept-Ranges: bytes\r\nConnection: close\r\n\r\n";
            out.write(head.getBytes(StandardCharsets.UTF_8));
            // HEAD gets the same headers as GET, without a body.
            if ("HEAD".equals(requestLine[0])) {
                return;
            }
            try (FileInputStream fis = new FileInputStream(file)) {
                fis.skip(start);
                byte[] buffer = new byte[8192];
                // Counts the bytes still owed. Each read asks for at most the buffer size or what
                // is left, so no more than the header promised is sent, and the loop stops early
                // at end of file.
                long left = end - start + 1;
                int read;
                while (left > 0 && (read = fis.read(buffer, 0, (int) Math.min(buffer.length, left))) != -1) {
                    out.write(buffer, 0, read);
                    left -= read;
                }
            }
        } catch (IOException e) {
            // Clients that disconnect mid-transfer end up here, and the error is only logged.
            Log.d("WebServerManager", "connection closed: " + e);
        }
    }
}
