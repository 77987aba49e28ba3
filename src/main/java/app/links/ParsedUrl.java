package app.links;

import android.net.Uri;

import kotlin.jvm.functions.Function0;

/** A URL sorted against the app's own URL and the site's base URL. */
public final class ParsedUrl implements NavigationTarget {
    private final String url;
    private final Function0<String> appUrl;
    private final Function0<String> baseUrl;
    /** The first path segment under the base URL; null when the url is not under it. */
    public final UrlSegment segment;

    public ParsedUrl(String url, Function0<String> appUrl, Function0<String> baseUrl, Function0<String> applicationId) {
        this.url = url;
        this.appUrl = appUrl;
        this.baseUrl = baseUrl;
        String base = baseUrl.invoke();
        if (url.startsWith(base)) {
            String path = url.substring(base.length()).replaceFirst("^/+", "");
            segment = new UrlSegment(path.split("[/?#]", 2)[0]);
        } else {
            segment = null;
        }
    }

    public boolean isAppUrl() {
        return url.startsWith(appUrl.invoke()) || url.startsWith(baseUrl.invoke());
    }

    /** "site" for another web site, "app" for another scheme, else "page" of this site. */
    public String getType() {
        String scheme = Uri.parse(url).getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return "app";
        }
        return segment == null ? "site" : "page";
    }

    public boolean hasParameter(String name) {
        return Uri.parse(url).getQueryParameterNames().contains(name);
    }

    @Override
    public String getUrl() {
        return url;
    }
}
