// Stand-in for OkHttp's interceptor.
package kc;

import java.io.IOException;

public interface v_2 {
    c0_2 a(pc.f_2 chain) throws IOException;
}
