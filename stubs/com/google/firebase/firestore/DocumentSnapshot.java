// Stand-in for Cloud Firestore (not served here): a document's fields when it was read.
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {
    private final Map<String, Object> fields;

    DocumentSnapshot(Map<String, Object> fields) {
        this.fields = fields;
    }

    /** The field's text, or null when the document has no such field. */
    public String getString(String field) {
        // Dotted paths aren't read as nested fields, unlike Firestore.
        return (String) fields.get(field);
    }
}
