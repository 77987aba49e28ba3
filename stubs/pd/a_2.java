// Stand-in for the logging library: each level hands on to android.util.Log.
package pd;

import android.util.Log;

public final class a_2 {
    public static final b_2 a_5 = new b_2();

    public static final class b_2 {
        private static final String TAG = "app";

        private static String format(String message, Object[] args) {
            return args.length == 0 ? message : String.format(message, args);
        }

        public void a(String message, Object... args) {
            Log.d(TAG, format(message, args));
        }

        public void b(Throwable t, String message, Object... args) {
            Log.d(TAG, format(message, args), t);
        }

        public void c(String message, Object... args) {
            Log.e(TAG, format(message, args));
        }

        public void d(Throwable t, String message, Object... args) {
            Log.e(TAG, format(message, args), t);
        }

        public void f(String message, Object... args) {
            Log.i(TAG, format(message, args));
        }

        public void i(String message, Object... args) {
            Log.w(TAG, format(message, args));
        }
    }
}
