// Stand-in for Firebase Auth's Google provider (com.google.firebase.auth.GoogleAuthProvider);
// firebase-auth is not served by any registry.
package com.google.firebase.auth;

public class GoogleAuthProvider {
    private GoogleAuthProvider() {
    }

    /**
     * A credential from a Google id token; the access token is not needed here.
     */
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken);
    }
}
