// Stand-in for Firestore's collection reference (com.google.firebase.firestore.CollectionReference);
// firebase-firestore is not served by any registry.
package com.google.firebase.firestore;

public class CollectionReference {
    private final FirebaseFirestore firestore;
    private final String path;

    CollectionReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public DocumentReference document(String id) {
        return new DocumentReference(firestore, path, id);
    }

    /**
     * The listener gets the current documents at once, then again after every change.
     */
    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return firestore.listen(path, listener);
    }
}
