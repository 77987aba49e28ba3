// Stand-in for OkHttp's auth challenge: the scheme and its parameters (names lowercased).
package kc;

import java.util.Map;

public final class j_2 {
    public final String a;
    public final Map<String, String> b;

    j_2(String scheme, Map<String, String> authParams) {
        a = scheme;
        b = authParams;
    }
}
