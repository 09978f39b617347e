/*
 * Keeps a registry of Firebase value and child listeners so they can all be detached in one call.
 * The add methods only record a listener against its reference and do not attach it, so the caller
 * attaches it. Each map holds one listener per reference, so a second add for the same reference
 * replaces the stored entry and only the latest one is detached later.
 */
package com.solvenix.jackpotclicker.jackpotfirebase;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

public class FirebaseListenerManager {
    private HashMap<DatabaseReference, ValueEventListener> listenerMap = new HashMap<>();
    private HashMap<DatabaseReference, ChildEventListener> childListenerMap = new HashMap<>();

    public void addListener(DatabaseReference ref, ValueEventListener listener) {
        listenerMap.put(ref, listener);
    }

    public void removeValueListener(DatabaseReference ref, ValueEventListener listener) {
        ref.removeEventListener(listener);
        listenerMap.remove(ref);
    }

    public void addChildEventListener(DatabaseReference ref, ChildEventListener listener) {
        childListenerMap.put(ref, listener);
    }

    public void removeChildEventListener(DatabaseReference ref, ChildEventListener listener) {
        ref.removeEventListener(listener);
        childListenerMap.remove(ref);
    }

    /**
     * Detaches every recorded listener and then empties both maps, so a second call does nothing.
     */
    public void removeFirebaseListeners() {
        for (Map.Entry<DatabaseReference, ValueEventListener> entry : listenerMap.entrySet()) {
            entry.getKey().removeEventListener(entry.getValue());
        }
        for (Map.Entry<DatabaseReference, ChildEventListener> entry : childListenerMap.entrySet()) {
            entry.getKey().removeEventListener(entry.getValue());
        }

        listenerMap.clear();
        childListenerMap.clear();
    }
}
