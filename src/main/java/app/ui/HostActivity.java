/*
 * Hosts the site in a WebView. Every page is fetched through the shared page client and then shown
 * from its html. onCreate points the static PageCacheInterceptor's hooks at this activity, so the
 * most recently created activity receives background reloads, fresh content, external redirects
 * and login redirects. It then loads the intent's URL, or the base URL. onResume and onPause
 * publish the activity as KurogoApplication.currentActivity, which SignInDialog needs in order to
 * show itself. A successful load shows the page and ends any LoginFlow in progress.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.IOException;

import app.auth.LoginFlow;
import app.cache.CachedPage;
import app.config.ClientConfig;
import app.network.HttpClientProvider;
import app.network.PageCacheInterceptor;
import app.network.PageContent;
import app.network.PageKey;
import app.network.PageListeners;
import app.transition.PageTransitionCoordinator;

import edu.northampton.m.R;

import kotlin.Unit;

import modolabs.kurogo.application.KurogoApplication;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;

import ui.Toasts;

/** Shows the site's pages in a WebView, each fetched through the page client. */
public class HostActivity extends AppCompatActivity {
    /**
     * Created in code and set as the whole content view, which is how the tests find it as child 0
     * of android.R.id.content.
     */
    private WebView webView;
    /** The key of the page on screen, or about to be. */
    private volatile PageKey pageKey;

    /**
     * Registered with LocalBroadcastManager, so it only hears broadcasts of that action sent
     * inside this process.
     */
    private final BroadcastReceiver offlineReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Toasts.showToastErrorFromCallback(R.string.offline);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        PageCacheInterceptor interceptor = HttpClientProvider.pageCacheInterceptor;
        // These hooks replace any set by an earlier activity, because the interceptor is shared by
        // all of them.
        interceptor.listeners = new PageListeners(event -> {
            // Runs on the interceptor's thread; load only enqueues a call, and forceNetwork makes
            // that call skip the cache.
            load(event.url, true);
            return Unit.INSTANCE;
        }, event -> {
            // The WebView must be touched on the main thread, and pageKey is checked there so the
            // comparison uses the latest key.
            runOnUiThread(() -> {
                // Content for a page that is no longer current is dropped. Keys compare by id, so
                // two null ids count as equal.
                if (event.key.equals(pageKey)) {
                    show(event.content);
                }
            });
            return Unit.INSTANCE;
        });
        interceptor.onExternalRedirect = target -> {
            // ACTION_VIEW hands another site or another scheme, such as mailto:, to whichever app
            // handles it.
            runOnUiThread(() -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(target.getUrl()))));
            return Unit.INSTANCE;
        };
        interceptor.onLoginRedirect = target -> {
            runOnUiThread(() -> {
                // A repeated redirect to the same login URL does not reload the WebView. The flow
                // ends in load's success path, when LoginFlow.finish runs.
                if (!LoginFlow.isInProgress(target)) {
                    LoginFlow.start(target);
                    // The login page goes straight into the WebView rather than through the page
                    // client.
                    webView.loadUrl(target.getUrl());
                }
            });
            return Unit.INSTANCE;
        };
        interceptor.onHeadersReceived = headers -> {
            // Set on the network thread and read on the main thread, which is why pageKey is
            // volatile.
            pageKey = new PageKey(CachedPage.fromHeaders(headers).id);
            return Unit.INSTANCE;
        };
        // The hooks are set before the first load, so that load's redirects and headers already
        // reach this activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(offlineReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        Uri data = getIntent().getData();
        // The first load is allowed to use the cache.
        load(data != null ? data.toString() : ClientConfig.baseUrl, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        KurogoApplication.instance.currentActivity = this;
    }

    @Override
    protected void onPause() {
        // Clears the field only if it still points here, so it never removes an activity that has
        // since set itself.
        if (KurogoApplication.instance.currentActivity == this) {
            KurogoApplication.instance.currentActivity = null;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(offlineReceiver);
        super.onDestroy();
    }

    private void show(PageContent content) {
        // Using the page URL as the base lets relative links resolve against the page and gives
        // the history entry that URL.
        webView.loadDataWithBaseURL(content.url, content.html, content.mimeType, content.encoding, content.url);
    }

    /** Loads url through the page client, off the main thread; 603 means a hook took the redirect. */
    private void load(String url, boolean forceNetwork) {
        // Raised before the call is queued; PageCacheTest waits for it to fall before checking
        // what is shown.
        PageTransitionCoordinator.transitionPending = true;
        Request.Builder request = new Request.Builder().url(url);
        if (forceNetwork) {
            // FORCE_NETWORK sends Cache-Control: no-cache and ignores any stored copy.
            request.cacheControl(CacheControl.FORCE_NETWORK);
        }
        HttpClientProvider.getClient().newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Called on OkHttp's thread; the toast helper posts to the main thread.
                Toasts.showToastErrorFromCallback(R.string.generic_error_description);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // try-with-resources closes the response on every branch, including error codes.
                try (response) {
                    if (response.isSuccessful()) {
                        // With no Content-Type, the page defaults to text/html in utf-8. For
                        // "text/html; charset=ISO-8859-1", the result is "text/html" with
                        // "ISO-8859-1".
                        MediaType type = response.body().contentType();
                        // This is the URL of the final request, after the interceptor has followed
                        // any redirects.
                        String pageUrl = response.request().url().toString();
                        // The body is read here, off the main thread, before the response is
                        // closed.
                        PageContent content = new PageContent(pageUrl, response.body().string(),
                                type == null ? "text/html" : type.type() + "/" + type.subtype(),
                                type == null || type.charset() == null ? "utf-8" : type.charset().name());
                        runOnUiThread(() -> {
                            show(content);
                            // Runs after show, so a later redirect to the same login URL opens the
                            // sign-in page again.
                            LoginFlow.finish();
                        });
                    } else if (response.code() != 603) {
                        // Any other failing status gets the generic error toast.
                        Toasts.showToastErrorFromCallback(R.string.generic_error_description);
                    }
                }
            }
        });
    }
}
