// Stand-in for com.google.firebase.auth.FirebaseUser (Firebase Auth), which is not served here.
// Only anonymous users exist, identified by their uid.
package com.google.firebase.auth;

public class FirebaseUser {
    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
