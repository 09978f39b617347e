// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInOptions (play-services-auth),
// which is not served here. The local sign-in has only the one kind of account, so the options
// hold nothing.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions();

    private GoogleSignInOptions() {
    }
}
