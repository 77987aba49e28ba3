package ui;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import modolabs.kurogo.application.KurogoApplication;

public final class Toasts {
    /** Shows the string as a toast, posted to the main thread from any thread. */
    public static void showToastErrorFromCallback(int resId) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(KurogoApplication.instance, resId, Toast.LENGTH_LONG).show());
    }
}
