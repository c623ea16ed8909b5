// Stand-in for Firebase Auth's credential (com.google.firebase.auth.AuthCredential); firebase-auth
// is not served by any registry.
package com.google.firebase.auth;

/**
 * Proof of identity from a sign-in provider.
 */
public class AuthCredential {
    final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }
}
