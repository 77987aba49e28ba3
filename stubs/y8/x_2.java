// Stand-in for the image loader's stats: Picasso keeps its own over the memory cache named here.
package y8;

public final class x_2 {
    final m_2 cache;

    public x_2(m_2 cache) {
        this.cache = cache;
    }
}
