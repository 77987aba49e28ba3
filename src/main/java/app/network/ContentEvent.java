package app.network;

/** New content for the page known by key. */
public final class ContentEvent {
    public final PageKey key;
    public final PageContent content;

    public ContentEvent(PageKey key, PageContent content) {
        this.key = key;
        this.content = content;
    }
}
