// Stand-in for Firestore's document reference (com.google.firebase.firestore.DocumentReference);
// firebase-firestore is not served by any registry.
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore firestore;
    private final String collectionPath;
    private final String id;

    DocumentReference(FirebaseFirestore firestore, String collectionPath, String id) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.id = id;
    }

    /**
     * Writes the fields; with SetOptions.merge() the document's other fields are kept.
     */
    public void set(Map<String, Object> data, SetOptions options) {
        firestore.write(collectionPath, id, data, options != null && options.merge);
    }

    public void delete() {
        firestore.delete(collectionPath, id);
    }
}
