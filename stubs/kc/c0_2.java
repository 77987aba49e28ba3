// Stand-in for OkHttp's response under its short name: wraps an okhttp3.Response.
package kc;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Challenge;
import okhttp3.Response;

public final class c0_2 implements Closeable {
    public final Response raw;
    public final z_2 d;
    public final String f;
    public final int g;
    public final Headers i;
    public final e0_2 j;
    public final c0_2 k;
    public final c0_2 l;
    public final c0_2 m;

    public c0_2(Response raw) {
        this.raw = raw;
        d = new z_2(raw.request());
        f = raw.message();
        g = raw.code();
        i = new Headers(raw.headers());
        j = raw.body() == null ? null : new e0_2(raw.body());
        k = wrap(raw.networkResponse());
        l = wrap(raw.cacheResponse());
        m = wrap(raw.priorResponse());
    }

    private static c0_2 wrap(Response response) {
        return response == null ? null : new c0_2(response);
    }

    public List<j_2> e() {
        List<j_2> challenges = new ArrayList<>();
        for (Challenge challenge : raw.challenges()) {
            challenges.add(new j_2(challenge.scheme(), challenge.authParams()));
        }
        return challenges;
    }

    public String g(String name, String defaultValue) {
        return raw.header(name, defaultValue);
    }

    public boolean h() {
        return raw.isSuccessful();
    }

    public a_2 j() {
        return new a_2(this);
    }

    @Override
    public void close() {
        raw.close();
    }

    public static final class a_2 {
        private final Response.Builder raw;
        public z_2 a;
        public int c;
        public e0_2 g;
        public c0_2 j;

        a_2(c0_2 response) {
            raw = response.raw.newBuilder();
            a = response.d;
            c = response.g;
            g = response.j;
            j = response.m;
        }

        public c0_2 a() {
            return new c0_2(raw.request(a.raw).code(c).body(g == null ? null : g.raw)
                    .priorResponse(j == null ? null : j.raw).build());
        }
    }
}
