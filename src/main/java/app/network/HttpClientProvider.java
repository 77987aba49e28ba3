package app.network;

import app.cookies.SessionCookieJar;

import kc.x_2;

/**
 * Builds the page client once: the shared cache, the session's cookies, pages through
 * pageCacheInterceptor, sign-in through a CredentialAuthenticator, and redirects left to the
 * interceptor.
 */
public final class HttpClientProvider {
    public static final PageCacheInterceptor pageCacheInterceptor = new PageCacheInterceptor();
    public static x_2 client;

    public static synchronized x_2 getClient() {
        if (client == null) {
            x_2.a_2 builder = new x_2.a_2();
            builder.k = HttpClientHolder.cache;
            builder.j = SessionCookieJar.INSTANCE;
            builder.interceptor = pageCacheInterceptor;
            builder.authenticator = new CredentialAuthenticator();
            client = new x_2(builder);
            HttpClientHolder.client = client;
        }
        return client;
    }
}
