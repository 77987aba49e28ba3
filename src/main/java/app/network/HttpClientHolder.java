package app.network;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

/** The HTTP cache shared by both clients, and the page client. */
public final class HttpClientHolder {
    public static Cache cache;
    public static OkHttpClient client;
}
