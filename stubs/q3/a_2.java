// Stand-in for okhttp-digest's basic authenticator.
package q3;

import java.io.IOException;

import com.burgstaller.okhttp.basic.BasicAuthenticator;

import kc.c0_2;
import kc.f0_2;
import kc.z_2;
import okhttp3.Request;

public final class a_2 {
    private final BasicAuthenticator raw;

    public a_2(r3.b_2 credential) {
        raw = new BasicAuthenticator(credential);
    }

    public z_2 a(c0_2 response, f0_2 route) throws IOException {
        Request request = raw.authenticate(route.raw, response.raw);
        return request == null ? null : new z_2(request);
    }
}
