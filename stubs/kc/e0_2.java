// Stand-in for OkHttp's response body: wraps an okhttp3.ResponseBody.
package kc;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

public final class e0_2 {
    public final ResponseBody raw;

    e0_2(ResponseBody raw) {
        this.raw = raw;
    }

    public w_2 g() {
        MediaType type = raw.contentType();
        return type == null ? null : new w_2(type);
    }

    public byte[] b() throws IOException {
        return raw.bytes();
    }

    public String j() throws IOException {
        return raw.string();
    }
}
