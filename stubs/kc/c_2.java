// Stand-in for OkHttp's authenticator: the request that answers the challenge, or null to give up.
package kc;

import java.io.IOException;

public interface c_2 {
    z_2 a(c0_2 response, f0_2 route) throws IOException;
}
