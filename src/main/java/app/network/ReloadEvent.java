package app.network;

/** Asks for url to be loaded again from the network. */
public final class ReloadEvent {
    public final String url;

    public ReloadEvent(String url) {
        this.url = url;
    }
}
