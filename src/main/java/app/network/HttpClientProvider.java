package app.network;

import app.cookies.SessionCookieJar;

import okhttp3.OkHttpClient;

/**
 * Builds the page client once: the shared cache, the session's cookies, pages through
 * pageCacheInterceptor, sign-in through a CredentialAuthenticator, and redirects left to the
 * interceptor.
 */
public final class HttpClientProvider {
    public static final PageCacheInterceptor pageCacheInterceptor = new PageCacheInterceptor();
    public static OkHttpClient client;

    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.cache(HttpClientHolder.cache);
            builder.cookieJar(SessionCookieJar.INSTANCE);
            builder.addInterceptor(pageCacheInterceptor);
            builder.authenticator(new CredentialAuthenticator());
            builder.followRedirects(false);
            client = builder.build();
            HttpClientHolder.client = client;
        }
        return client;
    }
}
