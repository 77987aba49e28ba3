// Stand-in for OkHttp's media type: field a_5 is the whole type text, parameters included.
package kc;

import okhttp3.MediaType;

public final class w_2 {
    public final String a_5;

    w_2(MediaType raw) {
        a_5 = raw.toString();
    }
}
