// Stand-in for OkHttp's duration check: a timeout in ms as int, refused where out of range.
package lc;

import java.util.concurrent.TimeUnit;

import okhttp3.internal.Util;

public final class b_2 {
    public static int b(long duration, TimeUnit unit) {
        return Util.checkDuration("timeout", duration, unit);
    }
}
