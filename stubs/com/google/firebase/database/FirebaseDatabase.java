// Stand-in for Firebase Realtime Database (not served): one tree held in the process, with value listeners.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private final List<Registration> registrations = new ArrayList<>();
    // the tree; a node is replaced, never changed, once stored, so snapshots can share it
    private Object root;

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        // Needs no FirebaseApp here; the library's getInstance fails when the default FirebaseApp
        // is not initialized.
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    static String normalize(String path) {
        StringBuilder normal = new StringBuilder();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                normal.append(normal.length() == 0 ? "" : "/").append(segment);
            }
        }
        return normal.toString();
    }

    static Object get(Object node, String path) {
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                node = node instanceof Map ? ((Map<?, ?>) node).get(segment) : null;
            }
        }
        return node;
    }

    private Object read(Query query) {
        // Always true here; the library reports the real connection state at this path.
        return query.select(query.path.equals(".info/connected") ? Boolean.TRUE : get(root, query.path));
    }

    synchronized void write(String path, Object tree) {
        root = replace(root, path.isEmpty() ? new String[0] : path.split("/"), 0, tree);
        for (Registration registration : registrations) {
            String listened = registration.query.path;
            if (listened.isEmpty() || path.isEmpty() || listened.equals(path)
                    || listened.startsWith(path + "/") || path.startsWith(listened + "/")) {
                Object now = read(registration.query);
                if (!Objects.equals(now, registration.last)) {
                    registration.last = now;
                    deliver(registration.listener, now);
                }
            }
        }
    }

    private static Object replace(Object node, String[] path, int depth, Object tree) {
        if (depth == path.length) {
            return tree;
        }
        Map<String, Object> copy = new TreeMap<>(TreeValues.KEY_ORDER);
        if (node instanceof Map) {
            copy.putAll((Map<String, Object>) node);
        }
        Object child = replace(copy.get(path[depth]), path, depth + 1, tree);
        if (child == null) {
            copy.remove(path[depth]);
        } else {
            copy.put(path[depth], child);
        }
        return copy.isEmpty() ? null : copy;
    }

    synchronized void listen(Query query, ValueEventListener listener, boolean once) {
        Object now = read(query);
        if (!once) {
            registrations.add(new Registration(query, listener, now));
        }
        deliver(listener, now);
    }

    synchronized void unlisten(String path, ValueEventListener listener) {
        registrations.removeIf(registration -> registration.query.path.equals(path) && registration.listener == listener);
    }

    private void deliver(ValueEventListener listener, Object value) {
        mainThread.post(() -> listener.onDataChange(new DataSnapshot(value)));
    }

    private static final class Registration {
        final Query query;
        final ValueEventListener listener;
        Object last;

        Registration(Query query, ValueEventListener listener, Object last) {
            this.query = query;
            this.listener = listener;
            this.last = last;
        }
    }
}
