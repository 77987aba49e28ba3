package app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import app.config.ClientConfig;
import app.network.CredentialAuthenticator;
import app.network.HttpClientHolder;
import app.network.HttpClientProvider;
import app.ui.HostActivity;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** Starts the app as Robolectric hosts it, against a MockWebServer that stands for the site. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    @Rule
    public final MockWebServer server = new MockWebServer();

    protected HostActivity activity;

    @Before
    public void pointAtServer() {
        ClientConfig.baseUrl = server.url("/").toString();
        HttpClientProvider.client = null;
        CredentialAuthenticator.credentialsByUrl.clear();
        CredentialAuthenticator.credentialsByRealm.clear();
    }

    @After
    public void closeCache() throws IOException {
        // The process ends here; the next test's app makes its cache again.
        HttpClientHolder.cache.close();
    }

    protected HostActivity start(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url(path)));
        activity = Robolectric.buildActivity(HostActivity.class, intent).setup().get();
        return activity;
    }

    /** Starts the app on a plain page and waits until it is shown. */
    protected void startHome() throws InterruptedException {
        server.enqueue(new MockResponse().setBody("home"));
        start("/");
        server.takeRequest();
        await(() -> shown() != null);
    }

    protected String url(String path) {
        return server.url(path).toString();
    }

    protected ShadowWebView page() {
        return shadowOf((WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
    }

    /** The html that the page view shows, or null. */
    protected String shown() {
        ShadowWebView.LoadDataWithBaseURL data = page().getLastLoadDataWithBaseURL();
        return data == null ? null : data.data;
    }

    protected static void await(BooleanSupplier condition) {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue("timed out", i < 200);
            idle();
        }
    }

    /** Runs what other threads posted to the main thread, giving them a moment first. */
    protected static void idle() {
        try {
            Thread.sleep(25);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
