// Stand-in for Firestore's listener handle (com.google.firebase.firestore.ListenerRegistration);
// firebase-firestore is not served by any registry.
package com.google.firebase.firestore;

public interface ListenerRegistration {
    /** Stops the listener; it hears nothing afterwards. */
    void remove();
}
