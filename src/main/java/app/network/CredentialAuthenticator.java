package app.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import edu.northampton.m.R;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kc.c0_2;
import kc.f0_2;
import kc.u_2;
import kc.x_2;
import kc.z_2;

import modolabs.kurogo.application.KurogoApplication;

import ui.Toasts;

/**
 * Answers auth challenges with stored credentials, looked up by URL first and then by realm. When
 * none are usable it prompts the user instead.
 */
public final class CredentialAuthenticator implements kc.c_2 {
    public static r3.c_2 digestAuthenticator;
    /**
     * Overwritten in place with the chosen username and password before every basic or digest
     * attempt. All requests share this one object, so each attempt holds the class lock from the
     * overwrite until its request is built.
     */
    public static final r3.b_2 sharedCredential = new r3.b_2("user", "password");
    public static final ConcurrentHashMap authenticatorsByScheme = new ConcurrentHashMap<>();
    public static final Map<String, r3.b_2> credentialsByUrl = Collections.synchronizedMap(new HashMap<>());
    public static final Map<String, r3.b_2> credentialsByRealm = Collections.synchronizedMap(new HashMap<>());
    public static q3.a_2 basicAuthenticator = null;

    public static final class AuthRetry {
        public c0_2 response;
        public f0_2 request;
    }

    /**
     * Each construction replaces the static authenticators. The map keys are lowercase, matching
     * the Locale.ENGLISH lowercasing used when a scheme is chosen.
     */
    public CredentialAuthenticator() {
        basicAuthenticator = new q3.a_2(sharedCredential);
        authenticatorsByScheme.put("basic", basicAuthenticator);
        digestAuthenticator = new r3.c_2(sharedCredential);
        authenticatorsByScheme.put("digest", digestAuthenticator);
    }

    /**
     * Returns null when the response has no challenge. Only the first challenge is ever used.
     */
    public static kc.j_2 firstChallenge(c0_2 response) {
        List<kc.j_2> challenges = response.e();
        if (challenges.isEmpty()) {
            return null;
        }
        return challenges.get(0);
    }

    /**
     * authRetry.response is closed on every path. On the asynchronous path the callback closes it
     * after the retry finishes.
     */
    public static synchronized void loginFromDialog(f.f_2 activity, String username, String password, final AuthRetry authRetry) {
        if (activity == null || activity.isFinishing()) {
            c0_2 response = authRetry.response;
            if (response != null) {
                response.close();
            }
            return;
        }
        final r3.b_2 credential = new r3.b_2(username, password);
        pd.a_2.b_2 log = pd.a_2.a_5;
        log.a("Setting credentials", new Object[0]);
        r3.b_2 shared = sharedCredential;
        shared.a = credential.a;
        shared.b = credential.b;
        kc.j_2 firstChallenge = firstChallenge(authRetry.response);
        String realm = "";
        if (firstChallenge != null) {
            Map<String, String> authParams = firstChallenge.b;
            if (authParams.get("realm") != null) {
                realm = authParams.get("realm");
            }
        }
        String url = authRetry.response.d.a_5.i;
        // Storing under both URL and realm lets a later challenge from another URL in the same
        // realm reuse these credentials.
        String challengeRealm = firstChallenge.b.get("realm");
        log.a("save creds", new Object[0]);
        if (!TextUtils.isEmpty(url)) {
            credentialsByUrl.put(url, credential);
        }
        if (!TextUtils.isEmpty(challengeRealm)) {
            credentialsByRealm.put(challengeRealm, credential);
        }
        log.a("auth request from Dialog", new Object[0]);
        z_2 authRequest = null;
        String scheme = firstChallenge.a;
        if (scheme == null) {
            log.c("no scheme, need to know type", new Object[0]);
        } else {
            // Drop a previously sent Authorization header before building the new one
            if (authRetry.response.d.c.a("Authorization") != null) {
                // Rebuilds the response around a copy of its request with Authorization set to
                // empty, so the authenticator does not see the earlier value.
                z_2.a_2 requestBuilder = authRetry.response.d.a();
                requestBuilder.c("Authorization", "");
                z_2 clearedRequest = requestBuilder.a();
                c0_2.a_2 responseBuilder = authRetry.response.j();
                responseBuilder.a = clearedRequest;
                authRetry.response = responseBuilder.a();
            }
            try {
                // Any scheme other than "basic", compared case-insensitively, is handled as
                // digest.
                if ("basic".equals(scheme.toLowerCase(Locale.ENGLISH))) {
                    log.a("Basic request", new Object[0]);
                    authRequest = basicAuthenticator.a(authRetry.response, authRetry.request);
                } else {
                    authRequest = digestAuthenticator.a(authRetry.response, authRetry.request);
                }
            } catch (IOException e) {
                pd.a_2.a_5.c(e.getMessage(), new Object[0]);
                e.printStackTrace();
            }
        }
        if (authRequest != null) {
            final String failedRealm = realm;
            kc.g_2 callback = new kc.g_2() {
                @Override
                public final void a(oc.e_2 call, IOException e) {
                    pd.a_2.a_5.c("http authentication failure " + e.getMessage(), new Object[0]);
                    Toasts.showToastErrorFromCallback(R.string.auth_failed);
                    c0_2 response = authRetry.response;
                    if (response != null) {
                        response.close();
                    }
                }

                @Override
                public final void b(oc.e_2 call, c0_2 response) {
                    if (PageCacheInterceptor.skipEmptyResponse(response)) {
                        c0_2 retryResponse = authRetry.response;
                        if (retryResponse != null) {
                            retryResponse.close();
                        }
                        return;
                    }
                    if (response.h()) {
                        pd.a_2.a_5.f("authentication success", new Object[0]);
                        String appState = KurogoApplication.appState;
                    } else {
                        pd.a_2.a_5.c("http auth dialog response failed " + response.g + ": " + response.f, new Object[0]);
                        Toasts.showToastErrorFromCallback(R.string.auth_failed);
                        String responseUrl = response.d.a_5.i;
                        if (!TextUtils.isEmpty(responseUrl)) {
                            CredentialAuthenticator.credentialsByUrl.remove(responseUrl);
                        }
                        if (!TextUtils.isEmpty(failedRealm)) {
                            CredentialAuthenticator.credentialsByRealm.remove(failedRealm);
                        }
                    }
                    c0_2 retryResponse = authRetry.response;
                    if (retryResponse != null) {
                        retryResponse.close();
                    }
                    response.close();
                }
            };
            x_2 client = HttpClientProvider.client;
            pd.a_2.a_5.a("auth request", new Object[0]);
            HttpClientProvider.getClient().a(authRequest).e(callback);
            return;
        }
        // No retry request was built. Without an Authorization header this is reported as an
        // error; otherwise it is only logged.
        if (authRetry.response.d.c.a("Authorization") == null) {
            Toasts.showToastErrorFromCallback(R.string.generic_error_description);
            pd.a_2.a_5.c("loginFromDialog failed", new Object[0]);
        } else {
            pd.a_2.a_5.i("loginFromDialog will retry with a call to the original request", new Object[0]);
        }
        c0_2 response = authRetry.response;
        if (response != null) {
            response.close();
        }
    }

    /**
     * The dialog is posted to the main looper. The response stays open until loginFromDialog
     * closes it.
     */
    public static void promptForCredentials(c0_2 response, f0_2 request) {
        AuthRetry authRetry = new AuthRetry();
        authRetry.response = response;
        authRetry.request = request;
        kc.j_2 firstChallenge = firstChallenge(response);
        new Handler(Looper.getMainLooper()).post(new androidx.emoji2.text.h_2(3, response, firstChallenge, authRetry));
    }

    @Override
    public final z_2 a(c0_2 response, f0_2 request) throws IOException {
        pd.a_2.a_5.a("authenticate", new Object[0]);
        // Count this response and every prior one in the chain
        int i = 1;
        c0_2 prior = response;
        while (true) {
            prior = prior.m;
            if (prior == null) {
                break;
            }
            i++;
        }
        if (i >= 3) {
            pd.a_2.a_5.i("max retries", new Object[0]);
            Toasts.showToastErrorFromCallback(R.string.generic_error_description);
            return null;
        }
        kc.j_2 firstChallenge = firstChallenge(response);
        if (firstChallenge == null) {
            Toasts.showToastErrorFromCallback(R.string.generic_error_description);
            return null;
        }
        u_2 url = response.d.a_5;
        if (url.a == null) {
            throw new IOException();
        }
        String realm = firstChallenge.b.get("realm");
        // The realm entry is consulted only when the URL entry is missing or has an empty username
        // or password.
        r3.b_2 credential = credentialsByUrl.get(url.i);
        if (credential == null || TextUtils.isEmpty(credential.a) || TextUtils.isEmpty(credential.b)) {
            credential = credentialsByRealm.get(realm);
        }
        if (credential != null && !TextUtils.isEmpty(credential.a) && !TextUtils.isEmpty(credential.b)) {
            pd.a_2.a_5.a("returning credential " + credential.a, new Object[0]);
        } else {
            // Entries with an empty username or password count as missing.
            credential = null;
        }
        if (credential == null) {
            pd.a_2.a_5.c("no credentials", new Object[0]);
            // Returning null ends this attempt. The dialog path sends its own authenticated
            // request.
            promptForCredentials(response, request);
            return null;
        }
        pd.a_2.b_2 log = pd.a_2.a_5;
        log.a("new authenticate with cred: " + credential.a, new Object[0]);
        z_2 authRequest;
        synchronized (CredentialAuthenticator.class) {
            r3.b_2 shared = sharedCredential;
            shared.a = credential.a;
            shared.b = credential.b;
            if ("basic".equals(firstChallenge.a.toLowerCase(Locale.ENGLISH))) {
                authRequest = basicAuthenticator.a(response, request);
            } else {
                authRequest = digestAuthenticator.a(response, request);
            }
        }
        if (authRequest != null) {
            z_2.a_2 builder = authRequest.a();
            builder.b(kc.e_2.n);
            return builder.a();
        }
        // Stored credentials produced no request, so they are treated as bad and the user is
        // prompted.
        log.c("bad credentials? " + credential.a, new Object[0]);
        promptForCredentials(response, request);
        return null;
    }
}
