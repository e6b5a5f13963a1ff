package com.taltazo.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.taltazo.fumo.AppHost;
import com.taltazo.fumo.FumoMainActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 13, the asset cache, as the game page's requests reach FumoWebViewClient. One method: the
 * SDK initializes once per process, so AppHost.startGame() runs once per class.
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
    }

    /** What the client serves for a path relative to the game page, as the WebView asks for it. */
    private static byte[] body(WebView webView, String relative) throws Exception {
        Uri url = Uri.parse(URI.create(shadowOf(webView).getLastLoadedUrl()).resolve(relative).toString());
        WebResourceResponse response = shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, new WebResourceRequest() {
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
        assertTrue("not served: " + url, response != null);
        try (InputStream in = response.getData()) {
            return in.readAllBytes();
        }
    }

    private static String read(File file) {
        try {
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        } catch (Exception e) {
            return "";
        }
    }
}
