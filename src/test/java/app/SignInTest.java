/*
 * Drives the app's HTTP sign-in against a mock server: a 401 response carrying a WWW-Authenticate
 * challenge makes the app show a dialog titled with the realm, and the typed name and password go
 * back as a Basic or Digest Authorization header. Accepted credentials are expected in
 * CredentialAuthenticator's static maps, keyed by page URL and by realm. Refused credentials must
 * leave both maps empty and show a toast. A realm already in the map is answered without a dialog,
 * and three stale digest challenges in a row end in the generic error toast.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import app.network.CredentialAuthenticator;

import edu.northampton.m.R;

import okhttp3.Credentials;
import okhttp3.mockwebserver.MockResponse;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTestBase {
    /**
     * Builds a 401 answer whose WWW-Authenticate value names the scheme and its parameters, such
     * as the realm.
     */
    private static MockResponse challenge(String value) {
        return new MockResponse().setResponseCode(401).setHeader("WWW-Authenticate", value);
    }

    /** Opens /staff, once the app is on screen, with the server's answers, and fills in the dialog. */
    private void signIn(String user, String password, MockResponse... answers) throws InterruptedException {
        // The answers are queued only after the start page is up, because MockWebServer serves
        // queued responses in order to whichever request comes next.
        startHome();
        for (MockResponse answer : answers) {
            server.enqueue(answer);
        }
        start("/staff");
        // The dialog appears only once the challenge has come back, so the test waits for it
        // before filling in the fields.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.username)).setText(user);
        ((EditText) dialog.findViewById(R.id.password)).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Takes the first, unauthenticated request off the server, so the caller's next
        // takeRequest returns the retry that carries the credentials.
        server.takeRequest();
    }

    @Test
    public void signsInWithBasicFromTheDialog() throws Exception {
        signIn("ann", "secret", challenge("Basic realm=\"Staff\""), new MockResponse().setBody("welcome"));
        // The dialog's title is the realm from the challenge.
        assertEquals("Staff", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // Credentials.basic gives "Basic " followed by the Base64 of "ann:secret", which the retry
        // must send unchanged.
        assertEquals(Credentials.basic("ann", "secret"), server.takeRequest().getHeader("Authorization"));
        // Once the server accepts them, the same credentials are stored under both the page URL
        // and the realm.
        assertEquals("secret", CredentialAuthenticator.credentialsByUrl.get(url("/staff")).getPassword());
        assertEquals("ann", CredentialAuthenticator.credentialsByRealm.get("Staff").getUserName());
    }

    @Test
    public void signsInWithDigestFromTheDialog() throws Exception {
        signIn("ann", "secret", challenge("Digest realm=\"Staff\", nonce=\"n1\", qop=\"auth\""), new MockResponse().setBody("welcome"));
        String authorization = server.takeRequest().getHeader("Authorization");
        // Only the start of the header is compared, because the digest response and client nonce
        // that follow change from run to run.
        assertTrue(authorization, authorization.startsWith("Digest username=\"ann\", realm=\"Staff\", nonce=\"n1\", uri=\"/staff\""));
    }

    @Test
    public void forgetsCredentialsThatTheServerRefuses() throws Exception {
        // A second challenge answers the retry, which is how the server refuses the password.
        signIn("ann", "wrong", challenge("Basic realm=\"Staff\""), challenge("Basic realm=\"Staff\""));
        await(() -> ShadowToast.showedToast(activity.getString(R.string.auth_failed)));
        assertTrue(CredentialAuthenticator.credentialsByUrl.isEmpty());
        assertTrue(CredentialAuthenticator.credentialsByRealm.isEmpty());
    }

    @Test
    public void asksAgainWhenAFieldWasLeftEmpty() throws Exception {
        signIn("ann", "", challenge("Basic realm=\"Staff\""), challenge("Basic realm=\"Staff\""));
        // An empty password is still sent, as "ann:" in Base64, before the second challenge
        // arrives.
        assertEquals(Credentials.basic("ann", ""), server.takeRequest().getHeader("Authorization"));
        // The second challenge brings up a second dialog, and both count among the dialogs shown.
        await(() -> ShadowAlertDialog.getShownDialogs().size() == 2);
    }

    @Test
    public void answersAnotherPageOfTheRealmWithoutADialog() throws Exception {
        // The digest library's Credentials class is written out in full because
        // okhttp3.Credentials is imported under the same name.
        CredentialAuthenticator.credentialsByRealm.put("Staff", new com.burgstaller.okhttp.digest.Credentials("ann", "secret"));
        server.enqueue(challenge("Basic realm=\"Staff\""));
        server.enqueue(new MockResponse().setBody("welcome"));
        start("/other");
        await(() -> shown() != null);
        assertEquals("welcome", shown());
        // Discards the unauthenticated request that got the challenge.
        server.takeRequest();
        assertEquals(Credentials.basic("ann", "secret"), server.takeRequest().getHeader("Authorization"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void givesUpOnTheThirdTryOfAChain() throws Exception {
        CredentialAuthenticator.credentialsByRealm.put("Staff", new com.burgstaller.okhttp.digest.Credentials("ann", "secret"));
        for (String nonce : new String[] {"n1", "n2", "n3"}) {
            // Each challenge has a fresh nonce and stale=true, so each retry is met with yet
            // another challenge.
            server.enqueue(challenge("Digest realm=\"Staff\", nonce=\"" + nonce + "\", stale=true"));
        }
        start("/other");
        await(() -> ShadowToast.showedToast(activity.getString(R.string.generic_error_description)));
        // Three requests means the app sent the first request and two retries, then stopped
        // instead of answering the third challenge.
        assertEquals(3, server.getRequestCount());
        assertNull(shown());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
