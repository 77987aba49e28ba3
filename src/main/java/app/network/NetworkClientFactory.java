package app.network;

import android.content.Context;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import app.config.ClientConfig;
import app.cookies.SessionCookieJar;
import app.device.DeviceInfo;

import kc.c0_2;
import kc.x_2;
import kc.z_2;

import modolabs.kurogo.application.KurogoApplication;

/**
 * Builds the shared x_2 client and a y8.r_2 whose requests go through HeaderInterceptor.
 */
public final class NetworkClientFactory {
    public static x_2 client;

    public final class HeaderInterceptor implements y8.i_2 {
        @Override
        public final c0_2 a(z_2 request) throws IOException {
            // This reads the static client, so createNetwork must have assigned it first.
            return NetworkClientFactory.client.a(addHeaders(request.a()).a()).f();
        }
    }

    public final y8.r_2 createNetwork() {
        Context context = KurogoApplication.instance;
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null.");
        }
        Context applicationContext = context.getApplicationContext();
        x_2.a_2 builder = new x_2.a_2();
        Context application = KurogoApplication.instance;
        // Reuse the shared HTTP cache unless it is missing or closed
        cache: {
            if (HttpClientHolder.cache != null) {
                if (HttpClientHolder.cache == null) {
                    break cache;
                }
                mc.e_2 diskCache = HttpClientHolder.cache.d;
                boolean closed;
                // Read under the disk cache's own lock so a close made on another thread is seen.
                synchronized (diskCache) {
                    closed = diskCache.q;
                }
                if (!closed) {
                    break cache;
                }
            }
            // 16777216 bytes is 16 MiB, stored in the app cache directory.
            HttpClientHolder.cache = new kc.d_2(application.getCacheDir(), 16777216L);
        }
        builder.k = HttpClientHolder.cache;
        builder.j = SessionCookieJar.INSTANCE;
        TimeUnit timeUnit = TimeUnit.SECONDS;
        builder.s = lc.b_2.b(45L, timeUnit);
        builder.u = lc.b_2.b(15L, timeUnit);
        builder.t = lc.b_2.b(30L, timeUnit);
        builder.h = true;
        // Assigned before HeaderInterceptor is created, which reads this static field.
        client = new x_2(builder);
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
    private z_2.a_2 addHeaders(z_2.a_2 builder) {
        if (ClientConfig.baseUrl != null) {
            builder.c("X-Kurogo-BaseURL", ClientConfig.baseUrl);
        }
        if (ClientConfig.device != null) {
            builder.c("X-Kurogo-Device", ClientConfig.device);
        }
        if (ClientConfig.baseUrl != null) {
            builder.c("X-Kurogo-BaseURL", ClientConfig.baseUrl);
            if (ClientConfig.device != null) {
                builder.c("X-Kurogo-Device", ClientConfig.device);
            }
        }
        builder.c("User-Agent", DeviceInfo.userAgent());
        builder.c("X-Kurogo-Navigation-Version", "3");
        builder.c("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
        return builder;
    }
}
