// Stand-in for OkHttp's interceptor chain: e is the request, a() proceeds with another one.
package pc;

import java.io.IOException;

import kc.c0_2;
import kc.z_2;
import okhttp3.Interceptor;

public final class f_2 {
    private final Interceptor.Chain raw;
    public final z_2 e;

    public f_2(Interceptor.Chain raw) {
        this.raw = raw;
        e = new z_2(raw.request());
    }

    public c0_2 a(z_2 request) throws IOException {
        return new c0_2(raw.proceed(request.raw));
    }
}
