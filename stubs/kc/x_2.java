// Stand-in for OkHttp's client under its short name: builds a real okhttp3.OkHttpClient.
package kc;

import java.util.concurrent.TimeUnit;

import okhttp3.CookieJar;
import okhttp3.OkHttpClient;

public final class x_2 {
    public final OkHttpClient raw;

    public x_2(a_2 builder) {
        OkHttpClient.Builder client = new OkHttpClient.Builder()
                .connectTimeout(builder.s, TimeUnit.MILLISECONDS)
                .readTimeout(builder.t, TimeUnit.MILLISECONDS)
                .writeTimeout(builder.u, TimeUnit.MILLISECONDS)
                .followRedirects(builder.h)
                .cookieJar(builder.j);
        if (builder.k != null) {
            client.cache(builder.k.raw);
        }
        if (builder.interceptor != null) {
            client.addInterceptor(chain -> builder.interceptor.a(new pc.f_2(chain)).raw);
        }
        if (builder.authenticator != null) {
            client.authenticator((route, response) -> {
                z_2 request = builder.authenticator.a(new c0_2(response), new f0_2(route));
                return request == null ? null : request.raw;
            });
        }
        raw = client.build();
    }

    public oc.e_2 a(z_2 request) {
        return new oc.e_2(raw.newCall(request.raw));
    }

    /** The client's settings: timeouts in ms, follow redirects only when set. */
    public static final class a_2 {
        public d_2 k;
        public CookieJar j = CookieJar.NO_COOKIES;
        public int s = 10000;
        public int t = 10000;
        public int u = 10000;
        public boolean h;
        public v_2 interceptor;
        public c_2 authenticator;
    }
}
