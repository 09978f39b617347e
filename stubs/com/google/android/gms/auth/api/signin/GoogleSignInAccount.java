// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInAccount (play-services-auth),
// which is not served here. One object per account id in the process, so repeated sign-ins give
// the same object, as the app's identity check expects.
package com.google.android.gms.auth.api.signin;

import java.util.HashMap;
import java.util.Map;

public class GoogleSignInAccount {

    private static final Map<String, GoogleSignInAccount> ACCOUNTS = new HashMap<>();

    private final String id;
    private final String displayName;

    private GoogleSignInAccount(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    static synchronized GoogleSignInAccount of(String id, String displayName) {
        GoogleSignInAccount account = ACCOUNTS.get(id);
        if (account == null) {
            account = new GoogleSignInAccount(id, displayName);
            ACCOUNTS.put(id, account);
        }
        return account;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }
}
