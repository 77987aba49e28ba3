// Stand-in for OkHttp's callback: a() on failure, b() with the response.
package kc;

import java.io.IOException;

public interface g_2 {
    void a(oc.e_2 call, IOException e);

    void b(oc.e_2 call, c0_2 response) throws IOException;
}
