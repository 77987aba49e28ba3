package app.network;

/** What a page view shows: the page's url, its html and how to read it. */
public final class PageContent {
    public final String url;
    public final String html;
    public final String mimeType;
    public final String encoding;

    public PageContent(String url, String html, String mimeType, String encoding) {
        this.url = url;
        this.html = html;
        this.mimeType = mimeType;
        this.encoding = encoding;
    }
}
