package app.auth;

import app.links.NavigationTarget;

/** The sign-in in progress: from start of a target until finish. */
public final class LoginFlow {
    private static volatile String url;

    public static void start(NavigationTarget target) {
        url = target.getUrl();
    }

    public static boolean isInProgress(NavigationTarget target) {
        return target.getUrl().equals(url);
    }

    public static void finish() {
        url = null;
    }
}
