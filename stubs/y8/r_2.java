// Stand-in for the image loader: the real com.squareup.picasso.Picasso, built from the given parts.
package y8;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.squareup.picasso.Picasso;

public final class r_2 {
    public static final Handler l = new Handler(Looper.getMainLooper());

    public final Picasso picasso;

    public r_2(Context context, h_2 dispatcher, m_2 cache, d_2 transformer, x_2 stats) {
        picasso = new Picasso.Builder(context)
                .downloader(dispatcher)
                .executor(dispatcher.executor)
                .memoryCache(cache)
                .requestTransformer(transformer)
                .build();
    }

    /** Rewrites each request before it is loaded; a leaves it as it is. */
    public interface d_2 extends Picasso.RequestTransformer {
        d_2 a = request -> request;
    }
}
