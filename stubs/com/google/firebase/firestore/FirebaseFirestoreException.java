// Stand-in for Firestore's error (com.google.firebase.firestore.FirebaseFirestoreException);
// firebase-firestore is not served by any registry.
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {
    public FirebaseFirestoreException(String message) {
        super(message);
    }
}
