package app.network;

import android.content.Context;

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
 * Builds the shared OkHttpClient and a y8.r_2 whose requests go through HeaderInterceptor.
 */
public final class NetworkClientFactory {
    public static OkHttpClient client;

    public final class HeaderInterceptor implements y8.i_2 {
        @Override
        public final Response a(Request request) throws IOException {
            // This reads the static client, so createNetwork must have assigned it first.
            return NetworkClientFactory.client.newCall(addHeaders(request.newBuilder()).build()).execute();
        }
    }

    public final y8.r_2 createNetwork() {
        Context context = KurogoApplication.instance;
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null.");
        }
        Context applicationContext = context.getApplicationContext();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        Context application = KurogoApplication.instance;
        // Reuse the shared HTTP cache unless it is missing or closed
        if (HttpClientHolder.cache == null || HttpClientHolder.cache.isClosed()) {
            // 16777216 bytes is 16 MiB, stored in the app cache directory.
            HttpClientHolder.cache = new Cache(application.getCacheDir(), 16777216L);
        }
        builder.cache(HttpClientHolder.cache);
        builder.cookieJar(SessionCookieJar.INSTANCE);
        TimeUnit timeUnit = TimeUnit.SECONDS;
        builder.connectTimeout(45L, timeUnit);
        builder.writeTimeout(15L, timeUnit);
        builder.readTimeout(30L, timeUnit);
        builder.followRedirects(true);
        // Assigned before HeaderInterceptor is created, which reads this static field.
        client = builder.build();
        HeaderInterceptor headerInterceptor = new HeaderInterceptor();
        y8.m_2 memoryCache = new y8.m_2(applicationContext);
        y8.s_2 executor = new y8.s_2();
        y8.r_2.d_2 transformer = y8.r_2.d_2.a;
        y8.x_2 stats = new y8.x_2(memoryCache);
        y8.h_2 dispatcher = new y8.h_2(applicationContext, executor, y8.r_2.l, headerInterceptor, memoryCache, stats);
        return new y8.r_2(applicationContext, dispatcher, memoryCache, transformer, stats);
    }

    /**
     * User-Agent, navigation version "3" and Accept are always set. Each X-Kurogo header is set
     * only when its ClientConfig value is non-null.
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
