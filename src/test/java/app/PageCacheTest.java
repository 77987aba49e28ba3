/*
 * Exercises the page client's cache and refresh behaviour end to end. Each test opens pages in
 * HostActivity against a scripted MockWebServer, waits on the main looper, and then checks what
 * the WebView shows, which toasts appeared and what the server received. The cases cover a 504
 * retry, offline handling, a cached page followed by a background refresh, auto-refresh reloads,
 * images, api pages, a 304, and a broken refresh body.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import java.util.concurrent.TimeUnit;

import app.transition.PageTransitionCoordinator;

import edu.northampton.m.R;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PageCacheTest extends AppTestBase {
    private static MockResponse cacheable(String body) {
        // max-age=600 keeps the first copy fresh for ten minutes, and the ETag gives the refresh a
        // validator.
        return new MockResponse().setBody(body).setHeader("Cache-Control", "max-age=600").setHeader("ETag", "\"v1\"");
    }

    /** Shows a cacheable page, then opens it again; refresh answers the background request late. */
    private void openTwice(MockResponse first, MockResponse refresh) throws InterruptedException {
        server.enqueue(first);
        start("/page");
        await(() -> shown() != null);
        // The 300 ms header delay lets the cached copy reach the screen before the refresh
        // answers.
        server.enqueue(refresh.setHeadersDelay(300, TimeUnit.MILLISECONDS));
        start("/page");
        await(() -> shown() != null);
        // Takes the first request, so the next takeRequest returns the background refresh.
        server.takeRequest();
    }

    @Test
    public void retriesA504OnceWithForceNetwork() throws Exception {
        // A 504 is expected to be retried exactly once, with the cache bypassed.
        server.enqueue(new MockResponse().setResponseCode(504).setBody("Gateway Timeout"));
        server.enqueue(new MockResponse().setBody("retried"));
        start("/");
        await(() -> shown() != null);
        assertEquals("retried", shown());
        server.takeRequest();
        // FORCE_NETWORK shows up on the wire as Cache-Control: no-cache.
        assertEquals("no-cache", server.takeRequest().getHeader("Cache-Control"));
    }

    @Test
    public void showsTheOfflineToastForA504WhileOffline() throws Exception {
        startHome();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, KurogoApplication.isOnline reports false.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        server.enqueue(new MockResponse().setResponseCode(504));
        start("/");
        String offline = activity.getString(R.string.offline);
        await(() -> ShadowToast.showedToast(offline));
        // start made a new activity, so null means its WebView showed nothing.
        assertNull(shown());
        // Two requests, the home page and the 504, mean no retry is made while offline.
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void showsTheCachedPageThenTheRefreshedOne() throws Exception {
        openTwice(cacheable("old"), new MockResponse().setBody("new"));
        assertEquals("old", shown());
        // The background refresh revalidates with the stored ETag.
        assertEquals("\"v1\"", server.takeRequest().getHeader("If-None-Match"));
        await(() -> "new".equals(shown()));
    }

    @Test
    public void reloadsAnAutoRefreshPageWhoseRefreshIsStale() throws Exception {
        openTwice(cacheable("old"), new MockResponse().setBody("refresh")
                .setHeader("X-Kurogo-Page-AutoRefresh", "1").setHeader("X-Kurogo-Page-AutoRefreshStale", "0"));
        server.enqueue(new MockResponse().setBody("reloaded"));
        await(() -> "reloaded".equals(shown()));
        // Skips the refresh request to reach the reload.
        server.takeRequest();
        RecordedRequest reload = server.takeRequest();
        // The reload is forced to the network and sent without a validator.
        assertEquals("no-cache", reload.getHeader("Cache-Control"));
        assertNull(reload.getHeader("If-None-Match"));
    }

    @Test
    public void showsARefreshedImageAsBase64() throws Exception {
        // The body is arbitrary bytes served as image/png.
        byte[] image = {(byte) 0x89, 'P', 'N', 'G', 0, (byte) 0xff};
        openTwice(cacheable("").setBody(new Buffer().write(image)).setHeader("Content-Type", "image/png"),
                new MockResponse().setBody(new Buffer().write(image)).setHeader("Content-Type", "image/png"));
        // Image content is expected to reach the WebView wrapped in an img tag rather than as raw
        // bytes.
        await(() -> shown().startsWith("<img"));
        assertEquals("<img src=\"data:image/jpeg;base64,iVBORwD/\n\" />", shown());
    }

    @Test
    public void refreshesAnApiPageServedFromCacheWithoutShowingIt() {
        server.enqueue(cacheable("data"));
        server.enqueue(new MockResponse().setBody("fresh"));
        // The second open of this api path is served from cache and refreshed in the background.
        start("/api/news");
        await(() -> shown() != null);
        start("/api/news");
        // The loop idles about 500 ms beyond the second request, giving any wrongly posted content
        // time to appear.
        await(() -> server.getRequestCount() == 2);
        for (int i = 0; i < 20; i++) {
            idle();
        }
        assertEquals("data", shown());
    }

    @Test
    public void keepsThePageWhenTheRefreshIsNotModified() throws Exception {
        openTwice(cacheable("old"), new MockResponse().setResponseCode(304));
        // Takes the 304 refresh request before the settle loop.
        server.takeRequest();
        for (int i = 0; i < 20; i++) {
            idle();
        }
        assertEquals("old", shown());
    }

    @Test
    public void keepsThePageWhenTheRefreshCannotBeRead() throws Exception {
        // The connection drops partway through the body, so the refresh cannot be read.
        openTwice(cacheable("old"), new MockResponse().setBody("new page").setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        // Waits for the pending flag to clear, so the check below runs after the failed refresh
        // has been handled.
        await(() -> !PageTransitionCoordinator.transitionPending);
        assertEquals("old", shown());
    }
}
