// Stand-in for OkHttp's request under its short name: wraps an okhttp3.Request.
package kc;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;

public final class z_2 {
    public final Request raw;
    public final u_2 a_5;
    public final String b;
    public final Headers c;
    /** The tags, carried through OkHttp as one tag under Map.class. */
    public final Map<Class, Object> e;

    public z_2(Request raw) {
        this.raw = raw;
        a_5 = new u_2(raw.url());
        b = raw.method();
        c = new Headers(raw.headers());
        Map<Class, Object> tags = raw.tag(Map.class);
        e = tags == null ? Collections.emptyMap() : tags;
    }

    public a_2 a() {
        return new a_2(raw.newBuilder(), raw.headers(), e.isEmpty() ? e : new LinkedHashMap<>(e));
    }

    public static final class a_2 {
        private final Request.Builder raw;
        public final Headers.Builder c;
        public Map<Class, Object> e;

        public a_2() {
            this(new Request.Builder(), okhttp3.Headers.of(), Collections.emptyMap());
        }

        a_2(Request.Builder raw, okhttp3.Headers headers, Map<Class, Object> tags) {
            this.raw = raw;
            c = new Headers.Builder(headers.newBuilder());
            e = tags;
        }

        public z_2 a() {
            return new z_2(raw.headers(c.raw.build()).tag(Map.class, e.isEmpty() ? null : e).build());
        }

        public a_2 b(e_2 cacheControl) {
            c.raw.set("Cache-Control", cacheControl.raw.toString());
            return this;
        }

        public a_2 c(String name, String value) {
            c.raw.set(name, value);
            return this;
        }

        public a_2 e(String method, RequestBody body) {
            raw.method(method, body);
            return this;
        }

        public a_2 f(String url) {
            raw.url(url);
            return this;
        }
    }
}
