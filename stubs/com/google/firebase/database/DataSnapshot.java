// Stand-in for Firebase Realtime Database's DataSnapshot (not served): a fixed copy of one place in the tree.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    // tree form: Map of children (in key or query order), String, Boolean, Long or Double; null when absent
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    /**
     * Plain values: HashMap, ArrayList (children keyed 0..n), String, Boolean, Long, Double, or null.
     */
    public Object getValue() {
        return TreeValues.toPlain(value);
    }

    public <T> T getValue(Class<T> valueType) {
        return (T) TreeValues.fromTree(value, valueType);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Object child : ((Map<?, ?>) value).values()) {
                children.add(new DataSnapshot(child));
            }
        }
        return children;
    }
}
