/*
 * Shows a username and password dialog for an HTTP auth challenge on whichever activity is
 * resumed. The dialog is titled by the challenge's realm. OK passes the typed values and the
 * pending retry to CredentialAuthenticator.loginFromDialog. run() inflates views and shows a
 * dialog, so it belongs on the main thread.
 */
package app.auth;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import app.network.CredentialAuthenticator;

import edu.northampton.m.R;

import modolabs.kurogo.application.KurogoApplication;

import okhttp3.Challenge;
import okhttp3.Response;

/**
 * Shows the sign-in dialog for a challenge on the current activity.
 * OK hands what was typed to loginFromDialog; Cancel, or no activity, closes the response.
 */
public final class SignInDialog implements Runnable {
    private final Response response;
    private final Challenge challenge;
    private final CredentialAuthenticator.AuthRetry authRetry;

    public SignInDialog(Response response, Challenge challenge, CredentialAuthenticator.AuthRetry authRetry) {
        this.response = response;
        this.challenge = challenge;
        this.authRetry = authRetry;
    }

    @Override
    public void run() {
        // Null whenever no activity is resumed, because HostActivity clears it in onPause.
        AppCompatActivity activity = KurogoApplication.instance.currentActivity;
        if (activity == null) {
            // With nowhere to ask, the challenge goes unanswered, so the response is released
            // here.
            response.close();
            return;
        }
        // The parent is null because the dialog supplies its own container for the form.
        View form = activity.getLayoutInflater().inflate(R.layout.auth_dialog, null);
        EditText user = form.findViewById(R.id.username);
        EditText password = form.findViewById(R.id.password);
        // A challenge without a realm gives null here; TextUtils.isEmpty treats null and "" alike,
        // so both fall back to auth_title.
        String realm = challenge.authParams().get("realm");
        // Both EditTexts are read when OK is clicked, not when the dialog is built.
        new AlertDialog.Builder(activity)
                .setTitle(TextUtils.isEmpty(realm) ? activity.getString(R.string.auth_title) : realm)
                .setView(form)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> CredentialAuthenticator.loginFromDialog(activity,
                        user.getText().toString(), password.getText().toString(), authRetry))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> authRetry.response.close())
                .show();
    }
}
