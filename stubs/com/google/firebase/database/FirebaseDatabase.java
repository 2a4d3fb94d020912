// Stand-in for Firebase Realtime Database (not served here): one tree of values in memory for the
// process. Listeners get the value at their path on the main thread after they attach and again
// after every write at, above or under that path, until they are removed.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();

    private final Map<String, Object> tree = new HashMap<>();
    /** Each listener with the path it listens to. */
    final Map<ValueEventListener, String> listeners = new LinkedHashMap<>();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    /** The value at path: a leaf, a map of children, or null when nothing is stored there. */
    Object read(String path) {
        Object node = tree;
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
            }
        }
        return node instanceof Map && ((Map<?, ?>) node).isEmpty() ? null : node;
    }

    @SuppressWarnings("unchecked")
    void write(String path, Object value) {
        String[] keys = path.split("/");
        Map<String, Object> parent = tree;
        for (int i = 0; i < keys.length - 1; i++) {
            Object child = parent.get(keys[i]);
            if (!(child instanceof Map)) {
                child = new HashMap<String, Object>();
                parent.put(keys[i], child);
            }
            parent = (Map<String, Object>) child;
        }
        if (value == null) {
            parent.remove(keys[keys.length - 1]);
        } else {
            // Stored as given, so an Integer reads back as an Integer, whereas Firebase returns
            // whole numbers as Long.
            parent.put(keys[keys.length - 1], value);
        }
        // Listeners are told even when the stored value did not change, whereas Firebase raises a
        // value event only on a real change.
        for (Map.Entry<ValueEventListener, String> listened : listeners.entrySet()) {
            String at = listened.getValue();
            if (at.isEmpty() || at.equals(path) || at.startsWith(path + "/") || path.startsWith(at + "/")) {
                deliver(at, listened.getKey());
            }
        }
    }

    void listen(String path, ValueEventListener listener) {
        listeners.put(listener, path);
        deliver(path, listener);
    }

    private void deliver(String path, ValueEventListener listener) {
        DataSnapshot snapshot = new DataSnapshot(read(path));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listeners.containsKey(listener)) {
                listener.onDataChange(snapshot);
            }
        });
    }
}
