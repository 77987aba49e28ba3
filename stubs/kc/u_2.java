// Stand-in for OkHttp's URL: wraps an okhttp3.HttpUrl.
package kc;

import okhttp3.HttpUrl;

public final class u_2 {
    final HttpUrl raw;
    public final String a;
    public final String i;

    u_2(HttpUrl raw) {
        this.raw = raw;
        a = raw.scheme();
        i = raw.toString();
    }

    @Override
    public String toString() {
        return i;
    }

    public static final class a_2 {
        private HttpUrl.Builder raw;

        /** Resolves link against base; IllegalArgumentException where it is not an HTTP URL. */
        public a_2 d(u_2 base, String link) {
            raw = base.raw.newBuilder(link);
            if (raw == null) {
                throw new IllegalArgumentException("Not an HTTP URL: " + link);
            }
            return this;
        }

        public u_2 a() {
            return new u_2(raw.build());
        }
    }
}
