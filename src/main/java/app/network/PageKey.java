package app.network;

import java.util.Objects;

/** Names a page by its id; two keys with the same id are equal. */
public final class PageKey {
    public final String id;

    public PageKey(String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof PageKey && Objects.equals(id, ((PageKey) obj).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}
