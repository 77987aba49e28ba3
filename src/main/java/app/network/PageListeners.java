package app.network;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Where background refreshes end: a reload of a url, or new content for a page. */
public final class PageListeners {
    public final Function1<? super ReloadEvent, Unit> onReload;
    public final Function1<? super ContentEvent, Unit> onContent;

    public PageListeners(Function1<? super ReloadEvent, Unit> onReload, Function1<? super ContentEvent, Unit> onContent) {
        this.onReload = onReload;
        this.onContent = onContent;
    }
}
