// Stand-in for Firestore's query result (com.google.firebase.firestore.QuerySnapshot);
// firebase-firestore is not served by any registry.
package com.google.firebase.firestore;

import java.util.Collections;
import java.util.List;

/**
 * The documents of a collection at one moment.
 */
public class QuerySnapshot {
    private final List<DocumentSnapshot> documents;

    QuerySnapshot(List<DocumentSnapshot> documents) {
        this.documents = Collections.unmodifiableList(documents);
    }

    public List<DocumentSnapshot> getDocuments() {
        return documents;
    }
}
