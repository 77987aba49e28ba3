// Stand-in for OkHttp's disk cache state: q is set once kc.d_2 has closed the cache, under this lock.
package mc;

public final class e_2 {
    public boolean q;
}
