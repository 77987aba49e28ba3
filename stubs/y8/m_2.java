// Stand-in for the image loader's memory cache: Picasso's LruCache sized for the device.
package y8;

import android.content.Context;

import com.squareup.picasso.LruCache;

public final class m_2 extends LruCache {
    public m_2(Context context) {
        super(context);
    }
}
