// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignIn (play-services-auth), which is
// not served here. There is no Google account behind it: each install has one local account, made
// at its first sign-in, whose id and display name are kept in the app's SharedPreferences.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;
import java.util.Locale;

public final class GoogleSignIn {

    static final String EXTRA_ACCOUNT_ID = "com.google.android.gms.auth.api.signin.ACCOUNT_ID";
    static final String EXTRA_DISPLAY_NAME = "com.google.android.gms.auth.api.signin.DISPLAY_NAME";

    private static final String PREFS = "com.google.android.gms.signin";
    private static final String PREF_ID = "id";
    private static final String PREF_NAME = "display_name";
    // Play Services' GoogleSignInStatusCodes.SIGN_IN_CANCELLED
    private static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity);
    }

    /**
     * Null until the install has signed in once.
     */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences prefs = prefs(context);
        String id = prefs.getString(PREF_ID, null);
        return id == null ? null : GoogleSignInAccount.of(id, prefs.getString(PREF_NAME, null));
    }

    /**
     * Reads the result of the sign-in screen. No data (the screen was backed out of) fails with an
     * ApiException, as the real one does.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT_ID);
        if (id == null) {
            return Tasks.forException(new ApiException(
                    new Status(SIGN_IN_CANCELLED, "Sign-in was cancelled")));
        }
        return Tasks.forResult(GoogleSignInAccount.of(id, data.getStringExtra(EXTRA_DISPLAY_NAME)));
    }

    /**
     * The install's account, made on first use: a random id and a display name taken from it.
     */
    static GoogleSignInAccount localAccount(Context context) {
        GoogleSignInAccount account = getLastSignedInAccount(context);
        if (account != null) {
            return account;
        }
        String id = String.format(Locale.US, "g%019d", new SecureRandom().nextLong() & Long.MAX_VALUE);
        String name = "Player " + id.substring(id.length() - 4);
        prefs(context).edit().putString(PREF_ID, id).putString(PREF_NAME, name).apply();
        return GoogleSignInAccount.of(id, name);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
