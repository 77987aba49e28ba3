// Stand-in for OkHttp's route: the okhttp3.Route an authenticator is asked for.
package kc;

import okhttp3.Route;

public final class f0_2 {
    public final Route raw;

    f0_2(Route raw) {
        this.raw = raw;
    }
}
