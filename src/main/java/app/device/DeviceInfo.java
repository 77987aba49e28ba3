/*
 * Builds the User-Agent string sent with requests, in the form "<package>/<versionName> (Android
 * <release>; <model>)".
 */
package app.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import modolabs.kurogo.application.KurogoApplication;

public final class DeviceInfo {
    /** The app's package and version, the Android release and the device model. */
    public static String userAgent() {
        Context context = KurogoApplication.instance;
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The app is looking up its own package, so a failure is unexpected and is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
        return context.getPackageName() + "/" + version + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }
}
