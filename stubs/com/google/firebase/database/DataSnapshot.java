// Stand-in for com.google.firebase.database.DataSnapshot (Firebase Realtime Database), which is not
// served here. An unchanging copy of one node of the in-process tree at the time of an event.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    public String getKey() {
        return ref.getKey();
    }

    public boolean exists() {
        return value != null;
    }

    /**
     * The value as plain objects: Map for a node with children, else String, Long, Double or
     * Boolean; null when the node does not exist.
     */
    public Object getValue() {
        return ClassMapper.toPlain(value);
    }

    /**
     * Numbers convert to any number type; a node with children maps to an object of valueType
     * through its no-arg constructor and its setters or fields. Null when the node does not exist.
     */
    public <T> T getValue(Class<T> valueType) {
        return ClassMapper.deserialize(value, valueType);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot(ref.child((String) entry.getKey()), entry.getValue()));
            }
        }
        return children;
    }
}
