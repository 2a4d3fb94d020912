// Stand-in for Cloud Firestore (not served here): a document's path in FirebaseFirestore.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore store;
    private final String path;

    DocumentReference(FirebaseFirestore store, String path) {
        this.store = store;
        this.path = path;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(store, path + "/" + collectionPath);
    }

    /**
     * A finished task: its listeners run on the main thread. A missing document has no fields;
     * offline the task fails.
     */
    public Task<DocumentSnapshot> get() {
        if (!store.online) {
            return Tasks.forException(new IllegalStateException("Failed to get document because the client is offline."));
        }
        // A missing document reads back here as empty fields, whereas Firestore gives a snapshot
        // whose data is null.
        Map<String, Object> fields = store.documents.get(path);
        return Tasks.forResult(new DocumentSnapshot(fields == null ? new HashMap<>() : new HashMap<>(fields)));
    }

    public void set(Map<String, Object> data) {
        store.documents.put(path, new HashMap<>(data));
    }
}
