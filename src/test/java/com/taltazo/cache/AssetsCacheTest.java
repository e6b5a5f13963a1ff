package com.taltazo.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taltazo.fumo.AppHost;
import com.taltazo.fumo.FumoMainActivity;
import com.taltazo.webView.FumoWebViewClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The asset cache, as the game page's requests reach FumoWebViewClient. One method starts
 * the game: the SDK initializes once per process, so AppHost.startGame() runs once per class.
 */
@RunWith(RobolectricTestRunner.class)
public class AssetsCacheTest {

    @Test
    public void bundledThenCachedFilesServedByVersion() throws Exception {
        FumoMainActivity main = AppHost.startGame();
        WebView webView = main.findViewById(AppHost.id("webView"));
        File root = new File(main.getExternalFilesDir(null), "fm");
        byte[] bundled;
        try (InputStream in = main.getAssets().open("js/main.js")) {
            bundled = in.readAllBytes();
        }

        // The bundled version (update/version.json) is served from the assets.
        assertArrayEquals(bundled, body(webView, "js/main.js?v=8bc197d1"));

        // A fetched file is written to the cache folder and recorded in fumoVersion.txt.
        byte[] fetched = "console.log('9f00aa11');".getBytes(StandardCharsets.UTF_8);
        AssetsCacheUtil.pushToTemp("js/main.js", "9f00aa11", fetched);
        File record = new File(root, "fumoVersion.txt");
        AppHost.idleUntil("fumoVersion.txt", () -> read(record).contains("\"js/main.js\":\"9f00aa11\""));
        assertArrayEquals(fetched, Files.readAllBytes(new File(root, "js/main.js").toPath()));
        // Its version is not the bundled one, so it comes from the cache, not the assets.
        assertArrayEquals(fetched, body(webView, "js/main.js?v=9f00aa11"));

        // A path with a quote or a backslash is recorded so that fumoVersion.txt still reads back.
        AssetsCacheUtil.pushToTemp("js/q\"b\\s.js", "0d0a0018", fetched);
        AppHost.idleUntil("the quoted path", () -> read(record).contains("0d0a0018"));
        assertEquals("0d0a0018", new JSONObject(read(record)).getString("js/q\"b\\s.js"));

        // The screen is destroyed with a version flush pending and a write queued, and the
        // record cut short, as a failed write leaves it; after init, files are written and
        // recorded again.
        AssetsCacheUtil.pushToTemp("js/a.js", "0a000001", fetched);
        Looper io = ioLooper();
        // js/a.js is written and its flush waits 2 s; the IO thread is then held, so that the
        // write of js/b.js stays queued.
        shadowOf(io).idle();
        CountDownLatch busy = new CountDownLatch(1);
        new Handler(io).post(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        AssetsCacheUtil.pushToTemp("js/b.js", "0b000001", fetched);
        AssetsCacheUtil.destroy();
        busy.countDown();
        io.getThread().join(5000);
        Files.write(record.toPath(), "{\"js/main.js\":\"9f0".getBytes(StandardCharsets.UTF_8));
        AssetsCacheUtil.init(root, main);
        AssetsCacheUtil.pushToTemp("js/c.js", "0c000001", fetched);
        AppHost.idleUntil("js/c.js recorded", () -> read(record).contains("\"js/c.js\":\"0c000001\""));
    }

    @Test
    public void fetchedFilesServedOverHttpAndFailedReadsLeftToWebView() throws Exception {
        // A plain http server; "https" appears only in the query. cut.js breaks off its 200 body.
        ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread serving = new Thread(() -> {
            while (true) {
                try (Socket socket = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                    String line = in.readLine();
                    while (!in.readLine().isEmpty()) {
                    }
                    String rest = line.contains("cut.js") ? "Transfer-Encoding: chunked\r\n\r\n40\r\nvar" : "Content-Length: 3\r\n\r\nvar";
                    socket.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: text/javascript\r\n" + rest).getBytes(StandardCharsets.UTF_8));
                } catch (Exception e) {
                    return;
                }
            }
        });
        serving.start();
        try {
            WebViewClient client = new FumoWebViewClient(AppHost.app().getFilesDir(), AppHost.app(), null, null, null);
            String base = "http://127.0.0.1:" + server.getLocalPort() + "/game/js/";
            assertArrayEquals("var".getBytes(StandardCharsets.UTF_8), body(client, null, base + "net.js?v=1&from=https"));
            assertNull(serve(client, null, base + "cut.js?v=1&from=https"));
        } finally {
            server.close();
        }
    }

    /** What the client serves for a path relative to the game page, as the WebView asks for it. */
    private static byte[] body(WebView webView, String relative) throws Exception {
        return body(shadowOf(webView).getWebViewClient(), webView, URI.create(shadowOf(webView).getLastLoadedUrl()).resolve(relative).toString());
    }

    private static byte[] body(WebViewClient client, WebView webView, String url) throws Exception {
        WebResourceResponse response = serve(client, webView, url);
        assertTrue("not served: " + url, response != null);
        try (InputStream in = response.getData()) {
            return in.readAllBytes();
        }
    }

    private static WebResourceResponse serve(WebViewClient client, WebView webView, String address) {
        Uri url = Uri.parse(address);
        return client.shouldInterceptRequest(webView, new WebResourceRequest() {
            public Uri getUrl() {
                return url;
            }

            public boolean isForMainFrame() {
                return false;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        });
    }

    private static Looper ioLooper() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper.getThread().getName().equals("Fumo_Io_Thread")) {
                return looper;
            }
        }
        throw new AssertionError("no IO thread");
    }

    private static String read(File file) {
        try {
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        } catch (Exception e) {
            return "";
        }
    }
}
