/*
 * Answers HTTP 401/407 challenges for the basic and digest schemes. authenticate looks up stored
 * credentials by request URL and then by challenge realm, copies them into one shared Credentials
 * object that both delegate authenticators read, and returns the signed request. With no usable
 * credentials it posts a SignInDialog and returns null. The dialog path then calls
 * loginFromDialog, which stores the entered credentials, builds the signed request itself and
 * enqueues it, dropping the stored entries if the server still refuses. All state is static and
 * shared by every instance and thread.
 */
package app.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.burgstaller.okhttp.basic.BasicAuthenticator;
import com.burgstaller.okhttp.digest.Credentials;
import com.burgstaller.okhttp.digest.DigestAuthenticator;

import app.auth.SignInDialog;

import edu.northampton.m.R;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Authenticator;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Challenge;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

import timber.log.Timber;

import ui.Toasts;

public final class CredentialAuthenticator implements Authenticator {
    /**
     * Replaced on each construction and used for every scheme other than basic.
     */
    public static DigestAuthenticator digestAuthenticator;
    /**
     * Overwritten in place with the chosen username and password before every basic or digest
     * attempt. All requests share this one object, so each attempt holds the class lock from the
     * overwrite until its request is built.
     */
    public static final Credentials sharedCredential = new Credentials("user", "password");
    /**
     * Keyed by lowercase scheme name; each construction replaces both entries with the new
     * delegates.
     */
    public static final ConcurrentHashMap authenticatorsByScheme = new ConcurrentHashMap<>();
    /**
     * Consulted first, keyed by the full request URL string; the synchronized wrapper serializes
     * each single call from the network and dialog threads.
     */
    public static final Map<String, Credentials> credentialsByUrl = Collections.synchronizedMap(new HashMap<>());
    /**
     * Fallback lookup keyed by the challenge's realm parameter.
     */
    public static final Map<String, Credentials> credentialsByRealm = Collections.synchronizedMap(new HashMap<>());
    public static BasicAuthenticator basicAuthenticator = null;

    /**
     * Carries the challenged response and its route from authenticate to the dialog path, which
     * must close the response on every exit.
     */
    public static final class AuthRetry {
        public Response response;
        public Route route;
    }

    public CredentialAuthenticator() {
        // Both delegates wrap sharedCredential, so later overwrites of that object reach them.
        basicAuthenticator = new BasicAuthenticator(sharedCredential);
        authenticatorsByScheme.put("basic", basicAuthenticator);
        digestAuthenticator = new DigestAuthenticator(sharedCredential);
        authenticatorsByScheme.put("digest", digestAuthenticator);
    }

    /**
     * OkHttp parses WWW-Authenticate for a 401 and Proxy-Authenticate for a 407, so other codes
     * give no challenge. Only the first challenge is used, and null means none.
     */
    public static Challenge firstChallenge(Response response) {
        List<Challenge> challenges = response.challenges();
        if (challenges.isEmpty()) {
            return null;
        }
        return challenges.get(0);
    }

    /**
     * The class lock is the same one authenticate takes around its overwrite of sharedCredential.
     * A missing or finishing activity closes the held response and sends nothing.
     */
    public static synchronized void loginFromDialog(AppCompatActivity activity, String username, String password, final AuthRetry authRetry) {
        if (activity == null || activity.isFinishing()) {
            Response response = authRetry.response;
            if (response != null) {
                response.close();
            }
            return;
        }
        final Credentials credential = new Credentials(username, password);
        Timber.d("Setting credentials");
        // The entered values must reach the shared object before either delegate reads it below.
        sharedCredential.setUserName(credential.getUserName());
        sharedCredential.setPassword(credential.getPassword());
        Challenge firstChallenge = firstChallenge(authRetry.response);
        // Empty unless the challenge names a realm; the failure callback uses this value to remove
        // the realm entry.
        String realm = "";
        if (firstChallenge != null) {
            Map<String, String> authParams = firstChallenge.authParams();
            if (authParams.get("realm") != null) {
                realm = authParams.get("realm");
            }
        }
        String url = authRetry.response.request().url().toString();
        String challengeRealm = firstChallenge.authParams().get("realm");
        Timber.d("save creds");
        // The credentials are stored before the server accepts them, and the callback removes them
        // again on a non-success reply.
        if (!TextUtils.isEmpty(url)) {
            credentialsByUrl.put(url, credential);
        }
        if (!TextUtils.isEmpty(challengeRealm)) {
            credentialsByRealm.put(challengeRealm, credential);
        }
        Timber.d("auth request from Dialog");
        Request authRequest = null;
        String scheme = firstChallenge.scheme();
        if (scheme == null) {
            Timber.e("no scheme, need to know type");
        } else {
            // Drop a previously sent Authorization header before building the new one
            if (authRetry.response.request().header("Authorization") != null) {
                Request.Builder requestBuilder = authRetry.response.request().newBuilder();
                requestBuilder.header("Authorization", "");
                Request clearedRequest = requestBuilder.build();
                Response.Builder responseBuilder = authRetry.response.newBuilder();
                responseBuilder.request(clearedRequest);
                // Later steps, both delegates and the callbacks all use this rebuilt response, so
                // it is the one that gets closed.
                authRetry.response = responseBuilder.build();
            }
            try {
                // Lowercasing with a fixed locale makes "Basic" and "BASIC" match; any other
                // scheme goes to the digest delegate.
                if ("basic".equals(scheme.toLowerCase(Locale.ENGLISH))) {
                    Timber.d("Basic request");
                    authRequest = basicAuthenticator.authenticate(authRetry.route, authRetry.response);
                } else {
                    authRequest = digestAuthenticator.authenticate(authRetry.route, authRetry.response);
                }
            } catch (IOException e) {
                Timber.e(e.getMessage());
                e.printStackTrace();
            }
        }
        if (authRequest != null) {
            final String failedRealm = realm;
            Callback callback = new Callback() {
                @Override
                public final void onFailure(Call call, IOException e) {
                    Timber.e("http authentication failure " + e.getMessage());
                    Toasts.showToastErrorFromCallback(R.string.auth_failed);
                    Response response = authRetry.response;
                    if (response != null) {
                        response.close();
                    }
                }

                @Override
                public final void onResponse(Call call, Response response) {
                    // When this check returns true, only the held challenge response is closed and
                    // the new response is left untouched.
                    if (PageCacheInterceptor.skipEmptyResponse(response)) {
                        Response retryResponse = authRetry.response;
                        if (retryResponse != null) {
                            retryResponse.close();
                        }
                        return;
                    }
                    if (response.isSuccessful()) {
                        Timber.i("authentication success");
                    } else {
                        Timber.e("http auth dialog response failed " + response.code() + ": " + response.message());
                        Toasts.showToastErrorFromCallback(R.string.auth_failed);
                        String responseUrl = response.request().url().toString();
                        if (!TextUtils.isEmpty(responseUrl)) {
                            CredentialAuthenticator.credentialsByUrl.remove(responseUrl);
                        }
                        if (!TextUtils.isEmpty(failedRealm)) {
                            CredentialAuthenticator.credentialsByRealm.remove(failedRealm);
                        }
                    }
                    Response retryResponse = authRetry.response;
                    if (retryResponse != null) {
                        retryResponse.close();
                    }
                    response.close();
                }
            };
            Timber.d("auth request");
            // The call runs asynchronously, so this method returns and releases the class lock
            // before the reply arrives.
            HttpClientProvider.getClient().newCall(authRequest).enqueue(callback);
            return;
        }
        // No signed request could be built: a generic error appears only if the held request had
        // no Authorization header.
        if (authRetry.response.request().header("Authorization") == null) {
            Toasts.showToastErrorFromCallback(R.string.generic_error_description);
            Timber.e("loginFromDialog failed");
        } else {
            Timber.w("loginFromDialog will retry with a call to the original request");
        }
        Response response = authRetry.response;
        if (response != null) {
            response.close();
        }
    }

    /**
     * authenticate runs on an OkHttp thread, so the dialog is posted to the main looper. The
     * response is not closed here, because it travels in AuthRetry to the dialog path.
     */
    public static void promptForCredentials(Response response, Route route) {
        AuthRetry authRetry = new AuthRetry();
        authRetry.response = response;
        authRetry.route = route;
        Challenge firstChallenge = firstChallenge(response);
        new Handler(Looper.getMainLooper()).post(new SignInDialog(response, firstChallenge, authRetry));
    }

    @Override
    public final Request authenticate(Route route, Response response) throws IOException {
        Timber.d("authenticate");
        // Count this response and every prior one in the chain
        int i = 1;
        Response prior = response;
        while (true) {
            prior = prior.priorResponse();
            if (prior == null) {
                break;
            }
            i++;
        }
        // For example, a response with one prior response counts 2 and continues, while one with
        // two prior responses counts 3 and stops. Returning null tells OkHttp not to retry, so the
        // caller receives the challenge response.
        if (i >= 3) {
            Timber.w("max retries");
            Toasts.showToastErrorFromCallback(R.string.generic_error_description);
            return null;
        }
        Challenge firstChallenge = firstChallenge(response);
        if (firstChallenge == null) {
            Toasts.showToastErrorFromCallback(R.string.generic_error_description);
            return null;
        }
        HttpUrl url = response.request().url();
        if (url.scheme() == null) {
            throw new IOException();
        }
        String realm = firstChallenge.authParams().get("realm");
        // The URL entry wins unless it is missing or has an empty username or password, in which
        // case the realm entry is tried.
        Credentials credential = credentialsByUrl.get(url.toString());
        if (credential == null || TextUtils.isEmpty(credential.getUserName()) || TextUtils.isEmpty(credential.getPassword())) {
            credential = credentialsByRealm.get(realm);
        }
        // A credential is kept only if both its fields are non-empty.
        if (credential != null && !TextUtils.isEmpty(credential.getUserName()) && !TextUtils.isEmpty(credential.getPassword())) {
            Timber.d("returning credential " + credential.getUserName());
        } else {
            credential = null;
        }
        if (credential == null) {
            Timber.e("no credentials");
            // This call fails with the challenge response; any retry comes from loginFromDialog
            // after the user signs in.
            promptForCredentials(response, route);
            return null;
        }
        Timber.d("new authenticate with cred: " + credential.getUserName());
        Request authRequest;
        // The setters and the delegate's read must happen under one lock, or a dialog login could
        // swap credentials in between.
        synchronized (CredentialAuthenticator.class) {
            sharedCredential.setUserName(credential.getUserName());
            sharedCredential.setPassword(credential.getPassword());
            if ("basic".equals(firstChallenge.scheme().toLowerCase(Locale.ENGLISH))) {
                authRequest = basicAuthenticator.authenticate(route, response);
            } else {
                authRequest = digestAuthenticator.authenticate(route, response);
            }
        }
        if (authRequest != null) {
            // FORCE_NETWORK keeps the signed retry from being answered by a cache.
            return authRequest.newBuilder().cacheControl(CacheControl.FORCE_NETWORK).build();
        }
        // The delegate returned no request for these credentials, so the user is asked again.
        Timber.e("bad credentials? " + credential.getUserName());
        promptForCredentials(response, route);
        return null;
    }
}
