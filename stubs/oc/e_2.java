// Stand-in for OkHttp's call: wraps an okhttp3.Call.
package oc;

import java.io.IOException;

import kc.c0_2;
import kc.g_2;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class e_2 {
    private final Call raw;

    public e_2(Call raw) {
        this.raw = raw;
    }

    /** Enqueues the call; the callback runs on OkHttp's threads. */
    public void e(g_2 callback) {
        raw.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.a(e_2.this, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                callback.b(e_2.this, new c0_2(response));
            }
        });
    }

    public c0_2 f() throws IOException {
        return new c0_2(raw.execute());
    }
}
