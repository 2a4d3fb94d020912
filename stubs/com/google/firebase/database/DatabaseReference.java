// Stand-in for Firebase Realtime Database (not served here): a path in FirebaseDatabase's tree.
package com.google.firebase.database;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(path, listener);
        return listener;
    }

    /**
     * Removes the listener from whatever path it listens to, whereas Firebase removes it only at
     * this reference's location.
     */
    public void removeEventListener(ValueEventListener listener) {
        database.listeners.remove(listener);
    }

    /** Stores value at this path; null removes it. */
    public void setValue(Object value) {
        database.write(path, value);
    }
}
