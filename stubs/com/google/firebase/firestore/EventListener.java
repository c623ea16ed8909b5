// Stand-in for Firestore's snapshot listener (com.google.firebase.firestore.EventListener);
// firebase-firestore is not served by any registry.
package com.google.firebase.firestore;

/**
 * Gets each new snapshot, or an error (then value is null), on the main thread.
 */
public interface EventListener<T> {
    void onEvent(T value, FirebaseFirestoreException error);
}
