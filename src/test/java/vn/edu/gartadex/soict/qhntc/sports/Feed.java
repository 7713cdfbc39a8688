package vn.edu.gartadex.soict.qhntc.sports;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The tests' server on loopback: the JVM proxy setting sends the app's plain-http requests to it,
 * for whatever host the app names. It answers a full URL with the body put for it, 404 otherwise,
 * and keeps the URLs asked for.
 */
class Feed {
    /**
     * The server thread writes and the test thread reads, hence the concurrent collections.
     */
    static final Map<String, String> bodies = new ConcurrentHashMap<>();
    static final List<String> requests = new CopyOnWriteArrayList<>();
    private static HttpServer server;

    /** Empties the bodies and requests, and resets the app's shared state, before each test. */
    static void reset() throws Exception {
        bodies.clear();
        requests.clear();
        if (server == null) {
            // Port 0 takes a free port. The server is made once per JVM and kept, and later resets
            // only clear its maps.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                // Requests sent through a proxy carry the absolute URL, so this includes the host,
                // and bodies are keyed by full URLs.
                String url = exchange.getRequestURI().toString();
                requests.add(url);
                String body = bodies.get(url);
                if (body == null) {
                    // A length of -1 sends the 404 with no body.
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                    exchange.getResponseHeaders().set("Content-Type",
                            body.startsWith("<") ? "text/html; charset=utf-8" : "application/json");
                    exchange.sendResponseHeaders(200, bytes.length);
                    exchange.getResponseBody().write(bytes);
                }
                exchange.close();
            });
            server.start();
        }
        // Set on every reset because a test points the proxy at port 1 to make connections fail.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        // These statics outlive each test in the same JVM, so each one starts from the same empty
        // state.
        GLobalVariable.menuSelect = 0;
        GLobalVariable.gDanhSachTranDau = null;
        GLobalVariable.tranDauDangChon = null;
        GLobalVariable.gDanhSachLinkSopCast = null;
        GLobalVariable.gMatchesList = null;
        GLobalVariable.gSelectedMatch = null;
        GLobalVariable.gIsInerAds = false;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    static void until(BooleanSupplier condition) throws InterruptedException {
        // Each pass runs 20 ms of looper time and sleeps 20 ms of real time for the background
        // threads. After 10 s it fails.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
        }
        throw new AssertionError("timed out");
    }
}
