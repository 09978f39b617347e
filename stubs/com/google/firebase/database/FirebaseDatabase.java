// Stand-in for com.google.firebase.database.FirebaseDatabase (Firebase Realtime Database), which is
// not served here. The database is a tree kept in this process; the jackpot's room keeper
// (RoomKeeper) is started with it.
package com.google.firebase.database;

import com.google.firebase.FirebaseApp;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    private final FirebaseApp app;
    private final Repo repo = new Repo();

    private FirebaseDatabase(FirebaseApp app) {
        this.app = app;
    }

    public static synchronized FirebaseDatabase getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseDatabase(app);
            new RoomKeeper(instance, app.getApplicationContext()).start();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(repo, "");
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(repo, Repo.normalize(path));
    }
}
