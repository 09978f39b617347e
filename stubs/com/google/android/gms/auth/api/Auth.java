// Stand-in for com.google.android.gms.auth.api.Auth (play-services-auth), which is not served here.
// Only the sign-in API handle that GoogleApiClient.Builder.addApi takes.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Api;

public final class Auth {

    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API =
            new Api<>("Auth.GOOGLE_SIGN_IN_API");

    private Auth() {
    }
}
