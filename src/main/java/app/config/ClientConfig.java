package app.config;

/** The site this app shows and the device name it reports; set from settings at start. */
public final class ClientConfig {
    public static String baseUrl;
    public static String device;
}
