package app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.ui.HostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * The app's host, not a test: Robolectric creates the app and launches HostActivity on -Dapp.url
 * (else the base URL setting), waits for the page or a toast, and prints what the app shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void run() throws InterruptedException {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        String url = System.getProperty("app.url", "");
        if (!url.isEmpty()) {
            intent.setData(Uri.parse(url));
        }
        HostActivity activity = Robolectric.buildActivity(HostActivity.class, intent).setup().get();
        ShadowWebView page = shadowOf((WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        for (int i = 0; i < 600 && page.getLastLoadDataWithBaseURL() == null && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        if (page.getLastLoadDataWithBaseURL() != null) {
            System.out.println("Page view shows " + page.getLastLoadDataWithBaseURL().baseUrl + ":\n" + page.getLastLoadDataWithBaseURL().data);
        } else {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
