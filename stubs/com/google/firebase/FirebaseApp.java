// Stand-in for com.google.firebase.FirebaseApp (Firebase core), which is not served here. The real
// one is set up at process start by a content provider that the Firebase libraries add to the
// manifest; this one binds itself to the running Application the first time it is asked for.
package com.google.firebase;

import android.app.ActivityThread;
import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * A new Application object means a new process start, so it gets a new FirebaseApp, and with
     * it a fresh FirebaseAuth and FirebaseDatabase.
     */
    public static synchronized FirebaseApp getInstance() {
        Context current = ActivityThread.currentApplication();
        if (current == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
        }
        if (instance == null || instance.applicationContext != current) {
            instance = new FirebaseApp(current);
        }
        return instance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
