// Part of the stand-in for the Firebase Realtime Database, which is not served here: the in-process
// tree and its listeners. Stored values are String, Long, Double, Boolean or a TreeMap of children;
// a TreeMap is never changed once stored, so a snapshot can hold it as it is. Every write makes new
// maps along its path, then each listener compares its node before and after.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * Keeps the in-process tree, hands out push ids and turns each write into value and child events.
 * Child events follow TreeMap's plain string order of keys, so a child keyed "10" comes before one
 * keyed "9", unlike Firebase, which puts keys that parse as 32-bit integers first, in numeric
 * order, ahead of all other keys.
 */
final class Repo {
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Registration> registrations = new ArrayList<>();
    private Object root;

    private final Random random = new Random();
    private long lastPushTime;
    private final int[] lastRandChars = new int[12];

    Repo() {
        // Server time minus local time, in milliseconds; both are this process's clock.
        setValue(".info/serverTimeOffset", 0L);
    }

    /**
     * "a//b/" and "/a/b" both give "a/b"; the root is "".
     */
    static String normalize(String path) {
        StringBuilder result = new StringBuilder();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                if (result.length() > 0) {
                    result.append('/');
                }
                result.append(segment);
            }
        }
        return result.toString();
    }

    private static String[] segments(String path) {
        return path.isEmpty() ? new String[0] : path.split("/");
    }

    long serverTime() {
        return System.currentTimeMillis();
    }

    void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    Object getValue(String path) {
        return valueAt(root, path);
    }

    private static Object valueAt(Object node, String path) {
        for (String segment : segments(path)) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(segment);
        }
        return node;
    }

    /**
     * value is already in stored form (see ClassMapper.serialize); null removes the node.
     */
    void setValue(String path, Object value) {
        Object oldRoot = root;
        root = replace(root, segments(path), 0, value);
        for (Registration registration : new ArrayList<>(registrations)) {
            String listened = registration.ref.getPath();
            registration.onChange(valueAt(oldRoot, listened), valueAt(root, listened));
        }
    }

    @SuppressWarnings("unchecked")
    private static Object replace(Object node, String[] segments, int index, Object value) {
        if (index == segments.length) {
            return value;
        }
        TreeMap<String, Object> copy = node instanceof Map
                ? new TreeMap<>((Map<String, Object>) node) : new TreeMap<String, Object>();
        Object child = replace(copy.get(segments[index]), segments, index + 1, value);
        if (child == null) {
            copy.remove(segments[index]);
        } else {
            copy.put(segments[index], child);
        }
        return copy.isEmpty() ? null : copy;
    }

    void addRegistration(Registration registration) {
        registrations.add(registration);
        registration.onAdded(getValue(registration.ref.getPath()));
    }

    void removeRegistration(String path, Object listener) {
        Iterator<Registration> iterator = registrations.iterator();
        while (iterator.hasNext()) {
            Registration registration = iterator.next();
            if (registration.listener == listener && registration.ref.getPath().equals(path)) {
                registration.active = false;
                iterator.remove();
            }
        }
    }

    /**
     * 8 characters of time and 12 of randomness, as the real push ids; within one millisecond the
     * random part is counted up so the ids still sort in push order.
     */
    String nextPushId() {
        long now = Math.max(serverTime(), lastPushTime);
        if (now == lastPushTime) {
            int i = lastRandChars.length - 1;
            while (i >= 0 && lastRandChars[i] == PUSH_CHARS.length() - 1) {
                lastRandChars[i] = 0;
                i--;
            }
            if (i >= 0) {
                lastRandChars[i]++;
            }
        } else {
            for (int i = 0; i < lastRandChars.length; i++) {
                lastRandChars[i] = random.nextInt(PUSH_CHARS.length());
            }
        }
        lastPushTime = now;

        char[] timeChars = new char[8];
        for (int i = 7; i >= 0; i--) {
            timeChars[i] = PUSH_CHARS.charAt((int) (now % PUSH_CHARS.length()));
            now = now / PUSH_CHARS.length();
        }
        StringBuilder id = new StringBuilder(new String(timeChars));
        for (int c : lastRandChars) {
            id.append(PUSH_CHARS.charAt(c));
        }
        return id.toString();
    }

    abstract static class Registration {
        final Repo repo;
        final DatabaseReference ref;
        final Object listener;
        boolean active = true;

        Registration(Repo repo, DatabaseReference ref, Object listener) {
            this.repo = repo;
            this.ref = ref;
            this.listener = listener;
        }

        abstract void onAdded(Object value);

        abstract void onChange(Object oldValue, Object newValue);

        /**
         * Runs later on the main thread, unless the listener has been removed by then.
         */
        void deliver(final Runnable event) {
            repo.post(new Runnable() {
                @Override
                public void run() {
                    if (active) {
                        event.run();
                    }
                }
            });
        }
    }

    static final class ValueRegistration extends Registration {
        ValueRegistration(Repo repo, DatabaseReference ref, ValueEventListener listener) {
            super(repo, ref, listener);
        }

        @Override
        void onAdded(Object value) {
            fire(value);
        }

        @Override
        void onChange(Object oldValue, Object newValue) {
            if (oldValue == null ? newValue != null : !oldValue.equals(newValue)) {
                fire(newValue);
            }
        }

        private void fire(Object value) {
            final DataSnapshot snapshot = new DataSnapshot(ref, value);
            deliver(new Runnable() {
                @Override
                public void run() {
                    ((ValueEventListener) listener).onDataChange(snapshot);
                }
            });
        }
    }

    static final class ChildRegistration extends Registration {
        ChildRegistration(Repo repo, DatabaseReference ref, ChildEventListener listener) {
            super(repo, ref, listener);
        }

        @Override
        void onAdded(Object value) {
            onChange(null, value);
        }

        @Override
        void onChange(Object oldValue, Object newValue) {
            Map<String, Object> oldChildren = children(oldValue);
            Map<String, Object> newChildren = children(newValue);
            final ChildEventListener childListener = (ChildEventListener) listener;

            for (Map.Entry<String, Object> entry : oldChildren.entrySet()) {
                if (!newChildren.containsKey(entry.getKey())) {
                    final DataSnapshot snapshot = new DataSnapshot(ref.child(entry.getKey()), entry.getValue());
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            childListener.onChildRemoved(snapshot);
                        }
                    });
                }
            }

            String previousKey = null;
            for (Map.Entry<String, Object> entry : newChildren.entrySet()) {
                final DataSnapshot snapshot = new DataSnapshot(ref.child(entry.getKey()), entry.getValue());
                final String previousChildName = previousKey;
                Object oldChild = oldChildren.get(entry.getKey());
                if (oldChild == null) {
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            childListener.onChildAdded(snapshot, previousChildName);
                        }
                    });
                } else if (!oldChild.equals(entry.getValue())) {
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            childListener.onChildChanged(snapshot, previousChildName);
                        }
                    });
                }
                previousKey = entry.getKey();
            }
        }

        @SuppressWarnings("unchecked")
        private static Map<String, Object> children(Object value) {
            return value instanceof Map ? (Map<String, Object>) value : new TreeMap<String, Object>();
        }
    }
}
