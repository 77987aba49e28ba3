// Stand-in for OkHttp's HTTP cache: a real okhttp3.Cache in the given folder.
package kc;

import java.io.File;
import java.io.IOException;

import okhttp3.Cache;

public final class d_2 {
    public final Cache raw;
    public final mc.e_2 d = new mc.e_2();

    public d_2(File directory, long maxSize) {
        raw = new Cache(directory, maxSize);
    }

    public void close() throws IOException {
        synchronized (d) {
            raw.close();
            d.q = true;
        }
    }
}
