// Stand-in for OkHttp's cache control: n forces the network.
package kc;

import okhttp3.CacheControl;

public final class e_2 {
    public static final e_2 n = new e_2(CacheControl.FORCE_NETWORK);

    final CacheControl raw;

    private e_2(CacheControl raw) {
        this.raw = raw;
    }
}
