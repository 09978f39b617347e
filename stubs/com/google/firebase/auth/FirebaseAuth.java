// Stand-in for com.google.firebase.auth.FirebaseAuth (Firebase Auth), which is not served here.
// Anonymous sign-in only: the uid is made once and kept in SharedPreferences for this install, and
// the sign-in result arrives later on the main thread.
package com.google.firebase.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;

public class FirebaseAuth {
    private static final String PREFS = "firebase_auth";
    private static final String KEY_UID = "anonymous_uid";
    private static final String UID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final int UID_LENGTH = 28;

    private static FirebaseAuth instance;

    private final FirebaseApp app;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private FirebaseUser currentUser;

    private FirebaseAuth(FirebaseApp app) {
        this.app = app;
    }

    public static synchronized FirebaseAuth getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseAuth(app);
        }
        return instance;
    }

    /**
     * Null until signInAnonymously completes, and again after signOut.
     */
    public FirebaseUser getCurrentUser() {
        // Unlike the real client, which restores a saved user at start-up, this starts null in
        // each new instance.
        return currentUser;
    }

    public Task<AuthResult> signInAnonymously() {
        final TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                SharedPreferences prefs = app.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
                String uid = prefs.getString(KEY_UID, null);
                if (uid == null) {
                    uid = newUid();
                    prefs.edit().putString(KEY_UID, uid).apply();
                }
                final FirebaseUser user = new FirebaseUser(uid);
                currentUser = user;
                source.setResult(new AuthResult() {
                    @Override
                    public FirebaseUser getUser() {
                        return user;
                    }
                });
            }
        });
        return source.getTask();
    }

    public void signOut() {
        // The uid stays in the preferences, so the next anonymous sign-in gets the same uid back;
        // the real service makes a new anonymous account after sign-out.
        currentUser = null;
    }

    private static String newUid() {
        SecureRandom random = new SecureRandom();
        StringBuilder uid = new StringBuilder();
        for (int i = 0; i < UID_LENGTH; i++) {
            uid.append(UID_CHARS.charAt(random.nextInt(UID_CHARS.length())));
        }
        return uid.toString();
    }
}
