/*
 * Builds one OkHttp client with a shared 16 MiB disk cache, the session cookie jar and fixed
 * timeouts, and keeps it in the static client field. It then returns a Picasso whose downloader
 * sends each load through that client, after adding the Kurogo base URL, device, user agent,
 * navigation version and Accept headers. The downloader reads the static field when a load runs,
 * so createNetwork must have run before the first load.
 */
package app.network;

import android.content.Context;

import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import app.config.ClientConfig;
import app.cookies.SessionCookieJar;
import app.device.DeviceInfo;

import modolabs.kurogo.application.KurogoApplication;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Builds the shared OkHttpClient and a Picasso whose requests go through HeaderInterceptor.
 */
public final class NetworkClientFactory {
    /**
     * Replaced on every createNetwork call; load reads it each time, so loads always use the
     * newest client.
     */
    public static OkHttpClient client;

    /**
     * A Picasso Downloader rather than an OkHttp interceptor; it is an inner class so it can call
     * the outer addHeaders.
     */
    public final class HeaderInterceptor implements Downloader {
        @Override
        public final Response load(Request request) throws IOException {
            // Copies the request, adds the headers and runs the call synchronously on the thread
            // Picasso loads on.
            return NetworkClientFactory.client.newCall(addHeaders(request.newBuilder()).build()).execute();
        }

        @Override
        public final void shutdown() {
            // The HTTP client and its cache are shared with the pages, so they stay open.
        }
    }

    public final Picasso createNetwork() {
        // Throws when the application singleton has not been set yet.
        Context context = KurogoApplication.instance;
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null.");
        }
        Context applicationContext = context.getApplicationContext();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Reuse the shared HTTP cache unless it is missing or closed
        if (HttpClientHolder.cache == null || HttpClientHolder.cache.isClosed()) {
            // 16777216 bytes is 16 MiB, kept in the app's cache directory.
            HttpClientHolder.cache = new Cache(context.getCacheDir(), 16777216L);
        }
        builder.cache(HttpClientHolder.cache);
        builder.cookieJar(SessionCookieJar.INSTANCE);
        // Connecting may take up to 45 seconds, reading up to 30 seconds and writing up to 15
        // seconds.
        builder.connectTimeout(45L, TimeUnit.SECONDS);
        builder.writeTimeout(15L, TimeUnit.SECONDS);
        builder.readTimeout(30L, TimeUnit.SECONDS);
        builder.followRedirects(true);
        client = builder.build();
        HeaderInterceptor headerInterceptor = new HeaderInterceptor();
        // The builder adds Picasso's default memory cache, executor, request transformer, stats and
        // dispatcher.
        return new Picasso.Builder(applicationContext).downloader(headerInterceptor).build();
    }

    /**
     * header replaces any earlier value with the same name. A ClientConfig field that is null
     * leaves its header out.
     */
    private Request.Builder addHeaders(Request.Builder builder) {
        if (ClientConfig.baseUrl != null) {
            builder.header("X-Kurogo-BaseURL", ClientConfig.baseUrl);
        }
        if (ClientConfig.device != null) {
            builder.header("X-Kurogo-Device", ClientConfig.device);
        }
        if (ClientConfig.baseUrl != null) {
            builder.header("X-Kurogo-BaseURL", ClientConfig.baseUrl);
            if (ClientConfig.device != null) {
                builder.header("X-Kurogo-Device", ClientConfig.device);
            }
        }
        builder.header("User-Agent", DeviceInfo.userAgent());
        builder.header("X-Kurogo-Navigation-Version", "3");
        builder.header("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
        return builder;
    }
}
