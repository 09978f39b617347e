// Stand-in for com.google.firebase.database.DatabaseReference (Firebase Realtime Database), which is
// not served here. A reference is a path into the in-process tree; two references to the same path
// are equal. Writes apply at once; listeners and completion listeners hear of them later on the main
// thread.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DatabaseReference {

    public interface CompletionListener {
        void onComplete(DatabaseError databaseError, DatabaseReference databaseReference);
    }

    private final Repo repo;
    private final String path;

    DatabaseReference(Repo repo, String path) {
        this.repo = repo;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(repo, Repo.normalize(path + "/" + pathString));
    }

    /**
     * A child with a new key that sorts after every key pushed before it.
     */
    public DatabaseReference push() {
        return child(repo.nextPushId());
    }

    /**
     * The last part of the path, or null for the root.
     */
    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    public Task<Void> setValue(Object value) {
        repo.setValue(path, ClassMapper.serialize(value, repo.serverTime()));
        return Tasks.forResult(null);
    }

    public void setValue(Object value, final CompletionListener listener) {
        setValue(value);
        repo.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(null, DatabaseReference.this);
            }
        });
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    public OnDisconnect onDisconnect() {
        return new OnDisconnect();
    }

    /**
     * The listener gets the current value first and then every change, each later on the main
     * thread. Returns its argument.
     */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        repo.addRegistration(new Repo.ValueRegistration(repo, this, listener));
        return listener;
    }

    /**
     * The listener gets onChildAdded for every child already there, in key order, and then each
     * added, changed and removed child, each later on the main thread. Returns its argument.
     */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        repo.addRegistration(new Repo.ChildRegistration(repo, this, listener));
        return listener;
    }

    /**
     * Events already on their way are dropped too. An unknown listener is ignored.
     */
    public void removeEventListener(ValueEventListener listener) {
        repo.removeRegistration(path, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        repo.removeRegistration(path, listener);
    }

    String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DatabaseReference && ((DatabaseReference) o).repo == repo
                && ((DatabaseReference) o).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
