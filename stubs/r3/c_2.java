// Stand-in for okhttp-digest's digest authenticator.
package r3;

import java.io.IOException;

import com.burgstaller.okhttp.digest.DigestAuthenticator;

import kc.c0_2;
import kc.f0_2;
import kc.z_2;
import okhttp3.Request;

public final class c_2 {
    private final DigestAuthenticator raw;

    public c_2(b_2 credential) {
        raw = new DigestAuthenticator(credential);
    }

    public z_2 a(c0_2 response, f0_2 route) throws IOException {
        Request request = raw.authenticate(route.raw, response.raw);
        return request == null ? null : new z_2(request);
    }
}
