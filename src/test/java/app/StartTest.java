/*
 * Checks the start page path end to end. A served page must reach the WebView with its request URL
 * as base URL and be cached under that URL, with its id taken from the X-Kurogo-Page-Id header. A
 * server that cannot be reached must give the generic error toast and no page.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.cache.CachedPage;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTestBase {
    @Test
    public void showsTheStartPageFetchedThroughTheInterceptor() throws Exception {
        server.enqueue(new MockResponse().setBody("<h1>Home</h1>").setHeader("X-Kurogo-Page-Id", "home"));
        start("/home");
        await(() -> shown() != null);
        assertEquals("<h1>Home</h1>", shown());
        assertEquals(url("/home"), page().getLastLoadDataWithBaseURL().baseUrl);
        assertEquals("home", CachedPage.get(url("/home")).id);
    }

    @Test
    public void showsTheErrorToastWhenThePageCannotBeHad() throws Exception {
        // With the server shut down, the request cannot connect, which is the failure that must
        // surface as a toast.
        server.shutdown();
        start("/");
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(edu.northampton.m.R.string.generic_error_description), ShadowToast.getTextOfLatestToast());
        assertNull(shown());
    }
}
