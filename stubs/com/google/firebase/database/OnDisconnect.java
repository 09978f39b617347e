// Stand-in for com.google.firebase.database.OnDisconnect (Firebase Realtime Database), which is not
// served here. The real server runs these writes when the client's connection drops; the connection
// to the in-process tree never drops (the tree ends with the process), so nothing is queued.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class OnDisconnect {
    OnDisconnect() {
    }

    public Task<Void> removeValue() {
        return Tasks.forResult(null);
    }
}
