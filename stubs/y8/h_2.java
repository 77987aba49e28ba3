// Stand-in for the image loader's dispatcher: holds the executor, and as Picasso's Downloader hands
// each load to the y8.i_2 it was given.
package y8;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.squareup.picasso.Downloader;

import java.io.IOException;


public final class h_2 implements Downloader {
    final s_2 executor;
    private final i_2 downloader;

    public h_2(Context context, s_2 executor, Handler mainHandler, i_2 downloader, m_2 cache, x_2 stats) {
        this.executor = executor;
        this.downloader = downloader;
    }

    @Override
    public Response load(Uri uri, int networkPolicy) throws IOException {
        okhttp3.Response response = downloader.a(new okhttp3.Request.Builder().url(uri.toString()).build());
        if (!response.isSuccessful()) {
            response.close();
            throw new ResponseException(response.code() + " " + response.message(), networkPolicy, response.code());
        }
        return new Response(response.body().byteStream(), response.cacheResponse() != null, response.body().contentLength());
    }

    @Override
    public void shutdown() {
        // The HTTP client and its cache are shared with the pages, so they stay open.
    }
}
