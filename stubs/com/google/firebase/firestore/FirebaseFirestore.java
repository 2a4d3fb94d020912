// Stand-in for Cloud Firestore (not served here): one store of documents in memory, found by
// their full path, e.g. 2019/matematica/q7/q7.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseFirestore {
    private static final FirebaseFirestore instance = new FirebaseFirestore();

    final Map<String, Map<String, Object>> documents = new HashMap<>();
    /** Off after disableNetwork(): there is no local cache, so every read fails. */
    boolean online = true;

    public static FirebaseFirestore getInstance() {
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    public Task<Void> disableNetwork() {
        online = false;
        // The returned task is already complete here, unlike Firestore, whose task finishes
        // asynchronously once the network is off.
        return Tasks.forResult(null);
    }

    public Task<Void> enableNetwork() {
        online = true;
        return Tasks.forResult(null);
    }
}
