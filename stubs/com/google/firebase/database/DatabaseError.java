// Stand-in for com.google.firebase.database.DatabaseError (Firebase Realtime Database), which is not
// served here. Writes to the in-process tree cannot fail, so completion listeners always get null.
package com.google.firebase.database;

public class DatabaseError {
    private DatabaseError() {
    }
}
