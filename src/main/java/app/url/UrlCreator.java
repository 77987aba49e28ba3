package app.url;

import kotlin.jvm.functions.Function0;

/** Where the app's URLs start: its own scheme, the site's base URL, and the application id. */
public final class UrlCreator {
    public static Function0<String> getAppUrl;
    public static Function0<String> getBaseUrl;
    public static Function0<String> getApplicationId;

    public static void init(Function0<String> appUrl, Function0<String> baseUrl, Function0<String> applicationId) {
        getAppUrl = appUrl;
        getBaseUrl = baseUrl;
        getApplicationId = applicationId;
    }
}
