// Stand-in for Firestore (com.google.firebase.firestore.FirebaseFirestore); firebase-firestore is
// not served by any registry. Documents are kept in memory in this process; as with Firestore's
// security rules, only a signed-in user (FirebaseAuth) may read or write them. Writes are applied
// at once and listeners hear them on the main thread.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseFirestore {
    private static final String TAG = "FirebaseFirestore";
    private static FirebaseFirestore instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** collection path -> document id -> fields */
    private final Map<String, Map<String, Map<String, Object>>> collections =
            new HashMap<String, Map<String, Map<String, Object>>>();
    private final Map<String, List<Registration>> listeners = new HashMap<String, List<Registration>>();

    private class Registration implements ListenerRegistration {
        final String path;
        final EventListener<QuerySnapshot> listener;
        volatile boolean active = true;

        Registration(String path, EventListener<QuerySnapshot> listener) {
            this.path = path;
            this.listener = listener;
        }

        @Override
        public void remove() {
            active = false;
            synchronized (FirebaseFirestore.this) {
                List<Registration> list = listeners.get(path);
                if (list != null) {
                    list.remove(this);
                }
            }
        }
    }

    private FirebaseFirestore() {
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    /**
     * A collection by its slash-separated path, e.g. "users/a@b.c/devices".
     */
    public CollectionReference collection(String path) {
        return new CollectionReference(this, path);
    }

    synchronized ListenerRegistration listen(String path, EventListener<QuerySnapshot> listener) {
        Registration r = new Registration(path, listener);
        List<Registration> list = listeners.get(path);
        if (list == null) {
            list = new CopyOnWriteArrayList<Registration>();
            listeners.put(path, list);
        }
        list.add(r);
        deliver(r);
        return r;
    }

    void write(String path, String id, Map<String, Object> fields, boolean merge) {
        if (!signedIn("write " + path + "/" + id)) {
            return;
        }
        synchronized (this) {
            Map<String, Map<String, Object>> docs = collection(path, true);
            Map<String, Object> doc = merge && docs.containsKey(id)
                    ? new LinkedHashMap<String, Object>(docs.get(id)) : new LinkedHashMap<String, Object>();
            for (Map.Entry<String, Object> e : fields.entrySet()) {
                doc.put(e.getKey(), normalize(e.getValue()));
            }
            docs.put(id, doc);
            changed(path);
        }
    }

    void delete(String path, String id) {
        if (!signedIn("delete " + path + "/" + id)) {
            return;
        }
        synchronized (this) {
            Map<String, Map<String, Object>> docs = collection(path, false);
            if (docs != null && docs.remove(id) != null) {
                changed(path);
            }
        }
    }

    private boolean signedIn(String what) {
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            Log.w(TAG, "PERMISSION_DENIED: " + what + " without a signed-in user");
            return false;
        }
        return true;
    }

    private Map<String, Map<String, Object>> collection(String path, boolean create) {
        Map<String, Map<String, Object>> docs = collections.get(path);
        if (docs == null && create) {
            docs = new LinkedHashMap<String, Map<String, Object>>();
            collections.put(path, docs);
        }
        return docs;
    }

    private void changed(String path) {
        List<Registration> list = listeners.get(path);
        if (list != null) {
            for (Registration r : list) {
                deliver(r);
            }
        }
    }

    /**
     * Posts the collection's current documents (or the permission error) to the listener.
     */
    private void deliver(final Registration r) {
        final QuerySnapshot snapshot;
        final FirebaseFirestoreException error;
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            snapshot = null;
            error = new FirebaseFirestoreException("PERMISSION_DENIED: no signed-in user");
        } else {
            List<DocumentSnapshot> docs = new ArrayList<DocumentSnapshot>();
            Map<String, Map<String, Object>> stored = collection(r.path, false);
            if (stored != null) {
                for (Map.Entry<String, Map<String, Object>> e : stored.entrySet()) {
                    docs.add(new DocumentSnapshot(e.getKey(), new LinkedHashMap<String, Object>(e.getValue())));
                }
            }
            snapshot = new QuerySnapshot(docs);
            error = null;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (r.active) {
                    r.listener.onEvent(snapshot, error);
                }
            }
        });
    }

    /**
     * Stores values as Firestore gives them back: whole numbers as Long, other numbers as Double,
     * lists and maps copied.
     */
    private static Object normalize(Object v) {
        if (v instanceof Integer || v instanceof Short || v instanceof Byte) {
            return ((Number) v).longValue();
        }
        if (v instanceof Float) {
            return ((Float) v).doubleValue();
        }
        if (v instanceof List) {
            List<Object> copy = new ArrayList<Object>();
            for (Object o : (List<?>) v) {
                copy.add(normalize(o));
            }
            return copy;
        }
        if (v instanceof Map) {
            Map<String, Object> copy = new LinkedHashMap<String, Object>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                copy.put(String.valueOf(e.getKey()), normalize(e.getValue()));
            }
            return copy;
        }
        return v;
    }
}
