package app.cache;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;

/** What the site's headers say of a page: its id and whether it refreshes itself. */
public final class CachedPage {
    private static final Map<String, CachedPage> pages = new ConcurrentHashMap<>();

    public final String id;
    public final boolean autoRefresh;

    private CachedPage(String id, boolean autoRefresh) {
        this.id = id;
        this.autoRefresh = autoRefresh;
    }

    public static CachedPage fromHeaders(Map<String, List<String>> headers) {
        String autoRefresh = header(headers, "X-Kurogo-Page-AutoRefresh");
        return new CachedPage(header(headers, "X-Kurogo-Page-Id"), "1".equals(autoRefresh) || "true".equalsIgnoreCase(autoRefresh));
    }

    private static String header(Map<String, List<String>> headers, String name) {
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            if (name.equalsIgnoreCase(entry.getKey()) && !entry.getValue().isEmpty()) {
                return entry.getValue().get(0);
            }
        }
        return null;
    }

    /** Keeps the page's entry under url; the body is left for the caller. */
    public static void store(String url, Response response) {
        pages.put(url, fromHeaders(response.headers().toMultimap()));
    }

    public static CachedPage get(String url) {
        return pages.get(url);
    }
}
