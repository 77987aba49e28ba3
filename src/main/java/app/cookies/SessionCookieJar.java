/*
 * Bridges OkHttp's cookie jar to the WebView's CookieManager. Cookies from responses are written
 * into the manager, and each request is given the manager's cookies. Pages fetched by the client
 * and pages loaded directly in the WebView therefore share one cookie store.
 */
package app.cookies;

import android.webkit.CookieManager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/** Keeps the clients' cookies in the WebView's CookieManager, so that both share one session. */
public final class SessionCookieJar implements CookieJar {
    public static final SessionCookieJar INSTANCE = new SessionCookieJar();

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        CookieManager cookieManager = CookieManager.getInstance();
        for (Cookie cookie : cookies) {
            // Each cookie is written in its Set-Cookie form under the response URL.
            cookieManager.setCookie(url.toString(), cookie.toString());
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        // getCookie returns only name=value pairs joined by "; ", or null when there are none. For
        // example, "session=s1; lang=en" yields two cookies.
        String header = CookieManager.getInstance().getCookie(url.toString());
        if (header != null) {
            for (String pair : header.split(";")) {
                // Each pair parses as a cookie for this url; a malformed pair gives null and is
                // skipped.
                Cookie cookie = Cookie.parse(url, pair.trim());
                if (cookie != null) {
                    cookies.add(cookie);
                }
            }
        }
        return cookies;
    }
}
