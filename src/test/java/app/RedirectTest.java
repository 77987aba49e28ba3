/*
 * Checks how the page client handles redirects, both through HostActivity and through direct
 * synchronous calls on the same client. The cases are redirects followed under the base URL, POST
 * becoming GET, the hop limit, handing other sites and schemes to the system, and opening the
 * sign-in page once per flow. Tests that call fetch first start an activity, so the client is
 * built and the interceptor's hooks are set.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.io.IOException;

import app.auth.LoginFlow;
import app.network.HttpClientProvider;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RedirectTest extends AppTestBase {
    /**
     * Builds a 302 response with the given Location.
     */
    private static MockResponse redirect(String location) {
        return new MockResponse().setResponseCode(302).setHeader("Location", location);
    }

    /**
     * A synchronous call on the test thread through the shared client, so the interceptor still
     * applies.
     */
    private Response fetch(Request.Builder request) throws IOException {
        return HttpClientProvider.getClient().newCall(request.build()).execute();
    }

    @Test
    public void followsARelativeRedirectUnderTheBaseUrl() {
        // A relative Location resolves against the request URL, here within the base URL.
        server.enqueue(redirect("/next"));
        server.enqueue(new MockResponse().setBody("next page"));
        start("/first");
        await(() -> shown() != null);
        assertEquals("next page", shown());
        // The shown page takes the final URL as its base, not the first one.
        assertEquals(url("/next"), page().getLastLoadDataWithBaseURL().baseUrl);
    }

    @Test
    public void repeatsAPostAsGetOnlyAfter301Or302() throws Exception {
        startHome();
        server.enqueue(redirect("/done"));
        server.enqueue(new MockResponse().setBody("done"));
        // A 307 must keep the method and body.
        server.enqueue(new MockResponse().setResponseCode(307).setHeader("Location", "/again"));
        server.enqueue(new MockResponse().setBody("again"));
        RequestBody body = RequestBody.create("a=1", MediaType.get("application/x-www-form-urlencoded"));
        assertEquals("done", fetch(new Request.Builder().url(url("/form")).method("POST", body)).body().string());
        // The first request, before the 302, is the original POST.
        assertEquals("POST", server.takeRequest().getMethod());
        RecordedRequest repeated = server.takeRequest();
        assertEquals("GET", repeated.getMethod());
        // After the 302, the repeated request is a GET with no body.
        assertEquals(0, repeated.getBodySize());
        assertEquals("again", fetch(new Request.Builder().url(url("/form")).method("POST", body)).body().string());
        // Skips the POST that received the 307.
        server.takeRequest();
        // After the 307, the repeated request is still a POST.
        assertEquals("POST", server.takeRequest().getMethod());
    }

    @Test
    public void followsElevenHopsAndEndsTheTwelfth() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // A path of /N redirects to /N-1 until /0 answers with the page.
                int hops = Integer.parseInt(request.getPath().substring(1));
                return hops == 0 ? new MockResponse().setBody("arrived") : redirect("/" + (hops - 1));
            }
        });
        start("/0");
        await(() -> shown() != null);
        // /11 takes eleven redirects to reach /0, within the limit.
        assertEquals("arrived", fetch(new Request.Builder().url(url("/11"))).body().string());
        try {
            // /12 needs a twelfth redirect, which is expected to fail with an IOException.
            fetch(new Request.Builder().url(url("/12")));
            fail();
        } catch (IOException e) {
            assertEquals("Hit max redirects", e.getMessage());
        }
    }

    @Test
    public void opensAnotherSiteOrSchemeOutsideTheApp() {
        server.enqueue(redirect("https://elsewhere.test/page"));
        // The second start gets a mailto: redirect.
        server.enqueue(redirect("mailto:office@elsewhere.test"));
        start("/");
        Intent site = awaitStarted();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("https://elsewhere.test/page", site.getDataString());
        start("/");
        assertEquals("mailto:office@elsewhere.test", awaitStarted().getDataString());
        // Neither redirect shows a page or an error toast, because the 603 path skips both.
        assertNull(shown());
        assertNull(ShadowToast.getLatestToast());
    }

    private Intent awaitStarted() {
        Intent[] started = new Intent[1];
        // getNextStartedActivity consumes each intent, so it is stored once in an array the lambda
        // can write to.
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void opensTheSignInPageOnceWhileItsFlowIsInProgress() throws Exception {
        // A URL under the base URL carrying this parameter is expected to take the sign-in path.
        String login = url("/login?_kgologin_action=start");
        server.enqueue(redirect(login));
        server.enqueue(redirect(login));
        start("/private");
        // The sign-in page is loaded straight into the WebView.
        await(() -> login.equals(page().getLastLoadedUrl()));
        // While the flow is in progress, the same redirect comes back to the caller as a raw 302,
        // and the WebView is not reloaded.
        assertEquals(302, fetch(new Request.Builder().url(url("/private"))).code());
        assertNull(shown());
        // The lambda serves as a NavigationTarget, because the interface has one method.
        assertTrue(LoginFlow.isInProgress(() -> login));
        // A successful page load calls LoginFlow.finish and so ends the flow.
        startHome();
        assertFalse(LoginFlow.isInProgress(() -> login));
    }
}
