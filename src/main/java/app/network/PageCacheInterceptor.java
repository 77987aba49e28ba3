/*
 * Intercepts page requests to follow redirects by hand, store successful responses through
 * CachedPage and refresh pages that were served from the HTTP cache. intercept retries a 504 once
 * and walks the Location chain. It hands app login links to onLoginRedirect and site or app
 * targets to onExternalRedirect, answering both with code 603. When a success came only from
 * cache, it enqueues a forced network refresh tagged backgroundRequest. callback turns that
 * refresh's body into a PageContent and passes it to listeners as a reload or content event. The
 * three function fields and UrlCreator must be set before intercept reaches them.
 */
package app.network;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.IOException;
import java.net.UnknownServiceException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.auth.LoginFlow;
import app.cache.CachedPage;
import app.links.NavigationTarget;
import app.links.ParsedUrl;
import app.links.UrlSegment;
import app.transition.PageTransitionCoordinator;
import app.ui.HostActivity;
import app.url.UrlCreator;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import modolabs.kurogo.application.KurogoApplication;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import timber.log.Timber;

public final class PageCacheInterceptor implements Interceptor {
    /**
     * When null, callback still reads and closes background responses but delivers nothing.
     */
    public PageListeners listeners;
    /**
     * Only a successful response that is tagged backgroundRequest, is not tagged redirectRequest,
     * and came from the network with no cache response can reach the listeners. Every other
     * response is just closed.
     */
    public final Callback callback = new Callback() {
        @Override
        public final void onFailure(Call call, IOException e) {
            // A failure matters only while offline: a local CONNECTIVITY_CHANGE broadcast lets a
            // HostActivity react. Failures while online are ignored.
            if (!KurogoApplication.isOnline(KurogoApplication.instance)) {
                AppCompatActivity activity = KurogoApplication.instance.currentActivity;
                if (activity instanceof HostActivity) {
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
                    Timber.d("No network, broadcast sent");
                }
            }
        }

        @Override
        public final void onResponse(Call call, Response response) {
            // skipEmptyResponse has already closed a 504.
            if (skipEmptyResponse(response)) {
                return;
            }
            if (!response.isSuccessful()) {
                Timber.i("Force network response: " + response.request().url() + " | " + response.message() + " code: " + response.code());
                response.close();
                return;
            }
            if (hasFlag(response.request(), "backgroundRequest")) {
                Timber.d("onResponse | Background request: true");
                if (!hasFlag(response.request(), "redirectRequest")) {
                    Response networkResponse = response.networkResponse();
                    String encoded = null;
                    PageDetails pageDetails;
                    // A revalidated response has both a network and a cache response, so it yields
                    // no details, and neither does a cache-served one.
                    if (networkResponse != null && response.cacheResponse() == null) {
                        // The page id and autoRefresh flag used below come from the response
                        // headers.
                        CachedPage page = CachedPage.fromHeaders(response.headers().toMultimap());
                        String autoRefreshStale = response.header("X-Kurogo-Page-AutoRefreshStale", null);
                        ResponseBody body = response.body();
                        // url, content, mime type, encoding
                        String[] details;
                        if (body != null) {
                            MediaType mediaType = body.contentType();
                            details = new String[4];
                            String defaultEncoding = "utf-8";
                            if (mediaType != null) {
                                String contentType = mediaType.toString();
                                if (!TextUtils.isEmpty(contentType)) {
                                    // Splits at the first semicolon only. "image/png" gives one
                                    // part, so the mime type is "image/png" and, since it is an
                                    // image, the encoding is ISO-8859-1. Any text after a
                                    // semicolon is kept whole and trimmed as the encoding.
                                    String[] parts = contentType.split(";", 2);
                                    if (parts.length == 0) {
                                        details[2] = "text/html";
                                        details[3] = "utf-8";
                                    } else {
                                        if (TextUtils.isEmpty(parts[0])) {
                                            details[2] = "text/html";
                                        } else {
                                            details[2] = parts[0].trim();
                                        }
                                        if (parts.length > 1) {
                                            details[3] = !TextUtils.isEmpty(parts[1]) ? parts[1].trim() : defaultEncoding;
                                        } else {
                                            String mimeType = details[2];
                                            if (mimeType != null && mimeType.startsWith("image")) {
                                                details[3] = StandardCharsets.ISO_8859_1.name();
                                            } else {
                                                details[3] = "utf-8";
                                            }
                                        }
                                    }
                                } else {
                                    details[2] = "text/html";
                                    details[3] = "utf-8";
                                }
                            } else {
                                details[2] = "text/html";
                                details[3] = "utf-8";
                            }
                            details[0] = response.request().url().toString();
                            try {
                                String mimeType = details[2];
                                if (mimeType != null && mimeType.startsWith("image")) {
                                    // ISO-8859-1 maps each byte to one character, so getBytes with
                                    // the same charset later recovers the exact bytes for Base64.
                                    byte[] bytes = body.bytes();
                                    details[1] = new String(bytes, StandardCharsets.ISO_8859_1);
                                } else {
                                    String type = details[2];
                                    // PDF and audio bodies are left unread, so their content stays
                                    // null and later becomes an empty string.
                                    if (!type.equals("application/pdf") && !type.equals("image/*") && !type.contains("audio/")) {
                                        details[1] = body.string();
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                Timber.e("i/o exception in fragment: " + e.getMessage());
                                Timber.w("have a Kurogo Error");
                                // A read failure discards all four fields, not just the content,
                                // and nothing is delivered.
                                details = null;
                            }
                        } else {
                            details = null;
                        }
                        // The list stays fixed at four entries, some possibly null, which
                        // getOrNull below reads by position. An empty list means there are no
                        // details.
                        List<String> detailList = details == null ? Collections.<String>emptyList() : Arrays.asList(details.clone());
                        pageDetails = new PageDetails(page, autoRefreshStale, detailList);
                    } else {
                        pageDetails = null;
                    }
                    // A missing network response, a missing body and a failed read all end here
                    // with nothing delivered.
                    if (pageDetails != null && !pageDetails.details.isEmpty()) {
                        PageListeners pageListeners = PageCacheInterceptor.this.listeners;
                        if (pageListeners != null) {
                            String autoRefreshStale = pageDetails.autoRefreshStale;
                            List<String> details = pageDetails.details;
                            CachedPage page = pageDetails.page;
                            String url = details.get(0);
                            String mimeType = CollectionsKt.getOrNull(details, 2);
                            String html = "";
                            if (mimeType == null) {
                                mimeType = "";
                            }
                            boolean isImage = mimeType.startsWith("image");
                            String encoding = CollectionsKt.getOrNull(details, 3);
                            if (encoding == null) {
                                encoding = "";
                            }
                            if (isImage) {
                                Charset charset = null;
                                try {
                                    // An empty or unknown encoding name makes forName throw. The
                                    // image then becomes an img tag with an empty data URI.
                                    charset = Charset.forName(encoding);
                                } catch (Exception ignored) {
                                }
                                if (charset != null) {
                                    byte[] bytes = details.get(1).getBytes(charset);
                                    encoded = Base64.encodeToString(bytes, 0);
                                }
                                if (encoded != null) {
                                    html = encoded;
                                }
                                // The image reaches the listener as HTML: an img tag whose data
                                // URI holds the Base64 text.
                                html = "<img src=\"data:image/jpeg;base64," + html + "\" />";
                            } else {
                                String content = CollectionsKt.getOrNull(details, 1);
                                if (content != null) {
                                    html = content;
                                }
                            }
                            if (isImage) {
                                // Images report UTF-8 rather than the ISO-8859-1
                                // used to read them.
                                encoding = Charsets.UTF_8.name();
                            }
                            PageContent pageContent = new PageContent(url, html, mimeType, encoding);
                            // On an autoRefresh page, a stale header of exactly "0" asks for a
                            // reload of the URL instead of delivering the body. Any other value,
                            // such as "1", or a missing header delivers the content keyed by the
                            // page id.
                            if (page.autoRefresh && autoRefreshStale != null && autoRefreshStale.equals("0")) {
                                pageListeners.onReload.invoke(new ReloadEvent(url));
                            } else {
                                pageListeners.onContent.invoke(new ContentEvent(new PageKey(page.id), pageContent));
                            }
                        }
                    }
                }
            } else {
                Timber.d("Not a background request: " + response.request().url());
            }
            // Cleared after every successful response that reaches this point, whether it was a
            // background request or not.
            if (PageTransitionCoordinator.transitionPending) {
                PageTransitionCoordinator.transitionPending = false;
            }
            // Closing here also covers the paths that never read the body.
            response.close();
        }
    };
    /**
     * Receives a redirect target whose type is "site" or "app". The response then returns with
     * code 603.
     */
    public Function1<? super NavigationTarget, Unit> onExternalRedirect;
    /**
     * Receives app URLs that carry the _kgologin_action parameter.
     */
    public Function1<? super NavigationTarget, Unit> onLoginRedirect;
    /**
     * Receives the header multimap of each successful response stored through CachedPage. All
     * three function fields are invoked without a null check.
     */
    public Function1<? super Map<String, List<String>>, Unit> onHeadersReceived;

    /**
     * As an IOException it surfaces as a call failure. It is thrown for a 401 on a background
     * request.
     */
    public static final class UnauthorizedException extends IOException {
        public UnauthorizedException(String str) {
            super(str);
        }
    }

    /**
     * A 504 is closed here and reported as true, so the caller must not read it again.
     */
    public static boolean skipEmptyResponse(Response response) {
        if (response.code() == 504) {
            Timber.d("skip empty response");
            response.close();
            return true;
        }
        return false;
    }

    /** Reads a boolean flag from the HashMap stored as the request's tag. */
    public static boolean hasFlag(Request request, String key) {
        // Reads the untyped tag, which is where intercept stores its map with tag(Object.class,
        // ...). parseBoolean accepts only "true" in any letter case, so a missing key or "yes"
        // counts as false.
        if (request.tag() instanceof HashMap) {
            HashMap map = (HashMap) request.tag();
            if (map != null) {
                Object value = map.get(key);
                if (value != null) {
                    return Boolean.parseBoolean(value.toString());
                }
            }
        }
        return false;
    }

    public static boolean isRedirect(Response response) {
        String location = response.header("Location", null);
        int code = response.code();
        // && binds tighter than ||, so a 201 counts whatever its Location, while a 3xx needs a
        // non-empty Location. A 302 with no Location is therefore not a redirect. A 201 with none
        // enters the loop and stops at the empty-location break.
        return code == 201 || code >= 300 && code < 400 && location != null && !location.isEmpty();
    }

    @Override
    public final Response intercept(Chain chain) throws IOException {
        // Flags that are attached as the tag of follow-up requests
        HashMap<String, String> tags = new HashMap<>();
        Request original = chain.request();
        Request request = original.newBuilder().build();
        // Keeps the requested address. After redirects, cache entries are still stored under it,
        // not under the final location.
        String url = request.url().toString();
        Response response = chain.proceed(request);
        // A 504 while online is retried once with CacheControl.FORCE_NETWORK applied. Offline, it
        // fails at once after notifying the activity.
        if (response.code() == 504) {
            if (!KurogoApplication.isOnline(KurogoApplication.instance)) {
                Timber.e("network problem, show error loading page");
                AppCompatActivity activity = KurogoApplication.instance.currentActivity;
                if (activity instanceof HostActivity) {
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
                }
                response.close();
                throw new IOException("Network problem, show error loading page");
            }
            response.close();
            // The retry is built from original, so it keeps the original headers and tag.
            response = chain.proceed(original.newBuilder().cacheControl(CacheControl.FORCE_NETWORK).build());
        }
        if (isRedirect(response)) {
            // Counts followed hops. The check runs before the increment, so eleven hops pass and
            // the twelfth fetched hop is closed and fails with "Hit max redirects".
            int redirects = 0;
            while (isRedirect(response)) {
                String location = response.header("Location", null);
                if (location != null && !location.isEmpty()) {
                    HttpUrl base = response.request().url();
                    // The Location is resolved against the current response's URL, so "/a"
                    // becomes absolute. If it can't be resolved, the raw Location string is used.
                    HttpUrl resolved = base.resolve(location);
                    if (resolved != null) {
                        location = resolved.toString();
                    }
                    Timber.d("Location: " + location);
                } else {
                    location = null;
                }
                if (location != null && !location.isEmpty()) {
                    Function0 appUrl = UrlCreator.getAppUrl;
                    if (appUrl != null) {
                        Function0 baseUrl = UrlCreator.getBaseUrl;
                        if (baseUrl != null) {
                            Function0 applicationId = UrlCreator.getApplicationId;
                            if (applicationId == null) {
                                // An unset getApplicationId raises Kotlin's
                                // UninitializedPropertyAccessException. An unset getAppUrl or
                                // getBaseUrl ends in the sneaky throw below.
                                Intrinsics.throwUninitializedPropertyAccessException("getApplicationId");
                            }
                            ParsedUrl target = new ParsedUrl(location, appUrl, baseUrl, applicationId);
                            if (target.isAppUrl()) {
                                Function0 loginAppUrl = UrlCreator.getAppUrl;
                                Function0 loginBaseUrl;
                                if (loginAppUrl == null || (loginBaseUrl = UrlCreator.getBaseUrl) == null) {
                                    throw sneakyThrow(new Exception("KgoUrlCreator.init() must be called before calling create()"));
                                }
                                Function0 loginApplicationId = UrlCreator.getApplicationId;
                                if (loginApplicationId == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("getApplicationId");
                                }
                                // A login redirect is reported to onLoginRedirect. If LoginFlow
                                // treats the target as in progress, the redirect response returns
                                // unchanged; otherwise its code becomes 603.
                                if (new ParsedUrl(location, loginAppUrl, loginBaseUrl, loginApplicationId).hasParameter("_kgologin_action")) {
                                    onLoginRedirect.invoke(target);
                                    Timber.d("Login api, interceptor redirect to login ".concat(location));
                                    if (LoginFlow.isInProgress(target)) {
                                        return response;
                                    }
                                    return response.newBuilder().code(603).build();
                                }
                            }
                            String type = target.getType();
                            // Any type other than site or app is followed here. Site and app
                            // targets go to onExternalRedirect instead.
                            if (!"site".equals(type) && !"app".equals(type)) {
                                try {
                                    tags.put("redirectRequest", "true");
                                    try {
                                        // Releases the previous body before the next hop. Its
                                        // status and request stay readable for the checks below.
                                        response.close();
                                    } catch (IllegalStateException e) {
                                        Timber.d(e, "Error closing previous Response before following redirect");
                                    }
                                    Request.Builder builder = original.newBuilder();
                                    builder.url(location);
                                    builder.cacheControl(CacheControl.FORCE_NETWORK);
                                    // A POST answered with 301 or 302 is repeated as a GET with no
                                    // body. A 303, 307 or 308 keeps the original method and body.
                                    if ("POST".equals(response.request().method())) {
                                        int code = response.code();
                                        if (code == 301 || code == 302) {
                                            builder.method("GET", null);
                                        }
                                    }
                                    // Stops an ETag sent for the first URL from making the request
                                    // to the new location conditional.
                                    builder.removeHeader("If-None-Match");
                                    Response.Builder next = chain.proceed(builder.build()).newBuilder();
                                    // The previous response is attached without its body.
                                    Response priorResponse = response.newBuilder().body(null).build();
                                    next.priorResponse(priorResponse);
                                    response = next.build();
                                } catch (UnknownServiceException e) {
                                    Timber.e(e, "Error trying to redirect to ".concat(location));
                                    throw e;
                                } catch (IllegalArgumentException e) {
                                    Timber.e(e, "Error trying to redirect to ".concat(location));
                                    return response.newBuilder().code(600).build();
                                } catch (IOException e) {
                                    Timber.e(e, "Error trying to redirect to ".concat(location));
                                    return response.newBuilder().code(601).build();
                                } catch (Exception e) {
                                    Timber.d("Unable to follow HTTP Location redirect: " + location + " | Error: " + e.toString());
                                    break;
                                }
                                Timber.d(redirects + " response code after redirect " + response.code() + " | URL: " + response.request().url());
                                if (redirects > 10) {
                                    response.close();
                                    throw new IOException("Hit max redirects");
                                }
                                redirects++;
                                continue;
                            }
                            onExternalRedirect.invoke(target);
                            return response.newBuilder().code(603).build();
                        }
                    }
                    // Reached when getAppUrl or getBaseUrl is unset. sneakyThrow raises the
                    // checked Exception without a throws clause.
                    throw sneakyThrow(new Exception("KgoUrlCreator.init() must be called before calling create()"));
                }
                Timber.d("Empty location or invalid url");
                break;
            }
        }
        // Background branch: only requests tagged backgroundRequest whose response touched the
        // network.
        if (response.networkResponse() != null && hasFlag(original, "backgroundRequest")) {
            if (response.isSuccessful()) {
                Timber.d("Performing background request: " + url);
                // Stored under the raw requested URL string, while the foreground path stores
                // under the parsed page URL.
                CachedPage.store(url, response);
                onHeadersReceived.invoke(response.headers().toMultimap());
                return response;
            }
            // A 304 means the cached copy is current. Throwing turns it into a call failure
            // instead of a response.
            if (response.code() == 304) {
                response.close();
                throw new IOException("Cache is up to date");
            }
            Timber.w("Force network call is not successful for URL: " + response.request().url() + " | Code: " + response.code() + ": "
                    + response.message());
            if (response.code() == 401) {
                response.close();
                throw new UnauthorizedException(url + " responded with a 401 status code");
            }
            return response;
        }
        if (response.isSuccessful()) {
            // A cache-only hit returns at once. A forced network request carrying this call's
            // flags map then refreshes it.
            if (response.cacheResponse() != null && response.networkResponse() == null) {
                // Served from cache: refresh the page in the background
                OkHttpClient backgroundClient = HttpClientHolder.client;
                String etag = response.header("ETag", null);
                tags.put("backgroundRequest", "true");
                Request.Builder builder = original.newBuilder();
                builder.cacheControl(CacheControl.FORCE_NETWORK);
                builder.tag(Object.class, tags);
                // With an ETag, the refresh is conditional through If-None-Match.
                if (!TextUtils.isEmpty(etag)) {
                    String etagHeader = response.header("ETag", null);
                    if (etagHeader != null) {
                        builder.header("If-None-Match", etagHeader);
                    }
                }
                Function0 appUrl = UrlCreator.getAppUrl;
                if (appUrl != null) {
                    Function0 baseUrl = UrlCreator.getBaseUrl;
                    if (baseUrl != null) {
                        ParsedUrl page;
                        if (url == null) {
                            page = null;
                        } else {
                            Function0 applicationId = UrlCreator.getApplicationId;
                            if (applicationId == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("getApplicationId");
                            }
                            page = new ParsedUrl(url, appUrl, baseUrl, applicationId);
                        }
                        if (page != null) {
                            UrlSegment segment = page.segment;
                            // A URL whose segment matches "api" gets the silent callback below.
                            // Any other page with an ETag, or one whose segment does not match
                            // "external", is refreshed with callback so listeners get its content.
                            // An external page without an ETag also gets the silent callback.
                            if (segment == null || !segment.matches("api")) {
                                if (!TextUtils.isEmpty(etag)) {
                                    backgroundClient.newCall(builder.build()).enqueue(callback);
                                    return response;
                                }
                                UrlSegment externalSegment = page.segment;
                                if (externalSegment == null || !externalSegment.matches("external")) {
                                    backgroundClient.newCall(builder.build()).enqueue(callback);
                                    return response;
                                }
                            }
                        }
                        // The rest are refreshed for the cache alone; no listener hears of it.
                        backgroundClient.newCall(builder.build()).enqueue(new Callback() {
                            @Override
                            public final void onFailure(Call call, IOException e) {
                            }

                            @Override
                            public final void onResponse(Call call, Response response) {
                                response.close();
                            }
                        });
                        return response;
                    }
                }
                throw sneakyThrow(new Exception("KgoUrlCreator.init() must be called before calling create()"));
            }
            Timber.d("Successful network response from URL: " + response.request().url());
            // Reached by a success that involved the network.
            Function0 appUrl = UrlCreator.getAppUrl;
            if (appUrl != null) {
                Function0 baseUrl = UrlCreator.getBaseUrl;
                if (baseUrl != null) {
                    ParsedUrl page;
                    if (url == null) {
                        page = null;
                    } else {
                        Function0 applicationId = UrlCreator.getApplicationId;
                        if (applicationId == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("getApplicationId");
                        }
                        page = new ParsedUrl(url, appUrl, baseUrl, applicationId);
                    }
                    if (page != null) {
                        // Stored under the parsed page URL, after which the headers go to
                        // onHeadersReceived.
                        CachedPage.store(page.getUrl(), response);
                        onHeadersReceived.invoke(response.headers().toMultimap());
                    }
                    return response;
                }
            }
            throw sneakyThrow(new Exception("KgoUrlCreator.init() must be called before calling create()"));
        }
        // A response that is neither 2xx nor handled above, such as a 404 or a redirect left after
        // a break, returns unchanged without being stored.
        Timber.w("Unsuccessful response from URL: " + response.request().url() + " | Code: " + response.code() + ": " + response.message());
        return response;
    }

    /** Throws a checked exception that the method signature does not declare. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At each call site T is inferred as RuntimeException, so no throws clause is needed. The
        // erased cast lets the original checked Exception pass unchanged. The return type lets
        // callers write throw sneakyThrow(...) so the compiler sees that path end.
        throw (T) thrown;
    }
}
