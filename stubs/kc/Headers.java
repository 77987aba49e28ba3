// Stand-in for OkHttp's headers: wraps okhttp3.Headers and its builder.
package kc;

import java.util.List;
import java.util.Map;

public final class Headers {
    final okhttp3.Headers raw;

    Headers(okhttp3.Headers raw) {
        this.raw = raw;
    }

    public String a(String name) {
        return raw.get(name);
    }

    /** Names lowercased, each with its values in order. */
    public Map<String, List<String>> d() {
        return raw.toMultimap();
    }

    public static final class Builder {
        final okhttp3.Headers.Builder raw;

        Builder(okhttp3.Headers.Builder raw) {
            this.raw = raw;
        }

        public Builder f(String name) {
            raw.removeAll(name);
            return this;
        }
    }
}
