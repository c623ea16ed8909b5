// Stand-in for Firestore's write options (com.google.firebase.firestore.SetOptions);
// firebase-firestore is not served by any registry.
package com.google.firebase.firestore;

public final class SetOptions {
    final boolean merge;

    private SetOptions(boolean merge) {
        this.merge = merge;
    }

    /**
     * Writes only the given fields and keeps the others of the document.
     */
    public static SetOptions merge() {
        return new SetOptions(true);
    }
}
