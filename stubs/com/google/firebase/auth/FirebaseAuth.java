// Stand-in for Firebase Auth (com.google.firebase.auth.FirebaseAuth); firebase-auth is not served by
// any registry. A plain sign-in that lets the app run: any Google id token is accepted (it is not
// verified), the user id is the token's "sub" claim, or a hash of the token when it has none.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<AuthStateListener> listeners = new CopyOnWriteArrayList<AuthStateListener>();
    private volatile FirebaseUser currentUser;

    /**
     * Told on the main thread whenever the signed-in user changes, and once when added.
     */
    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /**
     * Null while nobody is signed in.
     */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Signs in with the credential; a credential without a token leaves the state as it is.
     */
    public void signInWithCredential(AuthCredential credential) {
        if (credential == null || credential.idToken == null || credential.idToken.isEmpty()) {
            return;
        }
        currentUser = new FirebaseUser(userId(credential.idToken));
        notifyListeners();
    }

    public void addAuthStateListener(final AuthStateListener listener) {
        listeners.add(listener);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAuthStateChanged(FirebaseAuth.this);
            }
        });
    }

    private void notifyListeners() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (AuthStateListener l : listeners) {
                    l.onAuthStateChanged(FirebaseAuth.this);
                }
            }
        });
    }

    /**
     * "sub" of a JWT id token (header.payload.signature, base64url JSON payload).
     */
    private static String userId(String idToken) {
        String[] parts = idToken.split("\\.");
        if (parts.length == 3) {
            try {
                byte[] payload = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
                String sub = new JSONObject(new String(payload, StandardCharsets.UTF_8)).optString("sub");
                if (!sub.isEmpty()) {
                    return sub;
                }
            } catch (Exception ignored) {
                // not a JWT: fall back to the hash
            }
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(idToken.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 14; i++) {
                sb.append(String.format("%02x", digest[i]));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
