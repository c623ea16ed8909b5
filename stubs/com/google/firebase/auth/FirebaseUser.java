// Stand-in for Firebase Auth's user (com.google.firebase.auth.FirebaseUser); firebase-auth is not
// served by any registry.
package com.google.firebase.auth;

/**
 * The signed-in user.
 */
public class FirebaseUser {
    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
