/*
 * Checks that the app's Picasso singleton loads images through the shared HTTP cache. The request
 * must carry the app's headers and the WebView's cookies. The image is built in memory, served by
 * MockWebServer, decoded, and the recorded request and cache are then inspected.
 */
package app;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.CookieManager;

import com.squareup.picasso.Picasso;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import app.config.ClientConfig;
import app.device.DeviceInfo;
import app.network.HttpClientHolder;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ImageLoaderTest extends AppTestBase {
    @Test
    public void loadsAnImageThroughTheAppsHeadersCookiesAndCache() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 3x2 PNG, so the size check proves the bytes were really decoded.
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        server.enqueue(new MockResponse().setBody(new Buffer().write(png.toByteArray())).setHeader("Content-Type", "image/png"));
        String url = url("/logo.png");
        // Set only in the WebView's CookieManager; the Cookie header assertion shows the image
        // client reads from it.
        CookieManager.getInstance().setCookie(url, "session=s1");
        Context context = RuntimeEnvironment.getApplication();

        // Picasso's synchronous get() refuses to run on the main thread, so it runs on a worker
        // thread and the test waits for its future.
        Bitmap bitmap = Executors.newSingleThreadExecutor().submit(() -> Picasso.get().load(url).get()).get();

        assertEquals(3, bitmap.getWidth());
        assertEquals(2, bitmap.getHeight());
        RecordedRequest request = server.takeRequest();
        assertEquals(DeviceInfo.userAgent(), request.getHeader("User-Agent"));
        // These are the headers the image client is expected to add to every request.
        assertEquals("3", request.getHeader("X-Kurogo-Navigation-Version"));
        assertEquals("text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8", request.getHeader("Accept"));
        assertEquals(ClientConfig.baseUrl, request.getHeader("X-Kurogo-BaseURL"));
        assertEquals("android", request.getHeader("X-Kurogo-Device"));
        // The Cookie header must match the cookie set at the start.
        assertEquals("session=s1", request.getHeader("Cookie"));
        // The cache lives in the app's cache directory.
        assertEquals(context.getCacheDir(), HttpClientHolder.cache.directory());
        // 16L << 20 is 16,777,216 bytes, that is 16 MiB.
        assertEquals(16L << 20, HttpClientHolder.cache.maxSize());
        // One request counted by the shared cache shows the image went through it.
        assertEquals(1, HttpClientHolder.cache.requestCount());
    }
}
