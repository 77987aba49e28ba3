// Stand-in for the image loader's executor: three threads, as Picasso uses by default.
package y8;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class s_2 extends ThreadPoolExecutor {
    public s_2() {
        super(3, 3, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());
    }
}
