// Stand-in for Firebase Realtime Database's Query (not served): a place in the in-process tree, optionally ordered and limited.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {

    final FirebaseDatabase database;
    final String path;
    private final String orderBy;
    private final int limit;
    private final boolean fromLast;

    Query(FirebaseDatabase database, String path, String orderBy, int limit, boolean fromLast) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
        this.limit = limit;
        this.fromLast = fromLast;
    }

    public Query orderByChild(String path) {
        // The library throws when an order is already set; here the new order replaces it.
        return new Query(database, this.path, path, limit, fromLast);
    }

    public Query limitToFirst(int limit) {
        // No check on the limit here: the library throws IllegalArgumentException for a limit
        // below 1 or when a limit is already set, while here 0 means no limit.
        return new Query(database, path, orderBy, limit, false);
    }

    public Query limitToLast(int limit) {
        return new Query(database, path, orderBy, limit, true);
    }

    /**
     * Fires now with the current data and again on the main thread after each write that changes it.
     */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(this, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.listen(this, listener, true);
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(path, listener);
    }

    /**
     * The children of the node in this query's order (by the child's value at orderBy, then by key), cut to the limit.
     */
    Object select(Object node) {
        if ((orderBy == null && limit == 0) || !(node instanceof Map)) {
            return node;
        }
        List<Map.Entry<String, Object>> children = new ArrayList<>(((Map<String, Object>) node).entrySet());
        if (orderBy != null) {
            children.sort((a, b) -> {
                int byValue = compareValues(FirebaseDatabase.get(a.getValue(), orderBy),
                        FirebaseDatabase.get(b.getValue(), orderBy));
                return byValue != 0 ? byValue : TreeValues.KEY_ORDER.compare(a.getKey(), b.getKey());
            });
        }
        if (limit > 0 && limit < children.size()) {
            children = fromLast ? children.subList(children.size() - limit, children.size()) : children.subList(0, limit);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> child : children) {
            result.put(child.getKey(), child.getValue());
        }
        return result;
    }

    // null, then false, true, then numbers, then strings, then nodes
    private static int compareValues(Object a, Object b) {
        int byRank = Integer.compare(rank(a), rank(b));
        if (byRank != 0) return byRank;
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String) return ((String) a).compareTo((String) b);
        return 0;
    }

    private static int rank(Object value) {
        if (value == null) return 0;
        if (value instanceof Boolean) return (Boolean) value ? 2 : 1;
        if (value instanceof Number) return 3;
        if (value instanceof String) return 4;
        return 5;
    }
}
