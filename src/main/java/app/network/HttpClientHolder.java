package app.network;

import kc.d_2;
import kc.x_2;

/** The HTTP cache shared by both clients, and the page client. */
public final class HttpClientHolder {
    public static d_2 cache;
    public static x_2 client;
}
