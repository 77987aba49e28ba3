package app.network;

import java.util.List;

import app.cache.CachedPage;

/** A refreshed page: its cache entry, its stale header and its url, content, mime type and encoding. */
public final class PageDetails {
    public final CachedPage page;
    public final String autoRefreshStale;
    public final List<String> details;

    public PageDetails(CachedPage page, String autoRefreshStale, List<String> details) {
        this.page = page;
        this.autoRefreshStale = autoRefreshStale;
        this.details = details;
    }
}
