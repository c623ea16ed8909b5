// Stand-in for Firestore's document snapshot (com.google.firebase.firestore.DocumentSnapshot);
// firebase-firestore is not served by any registry.
package com.google.firebase.firestore;

import java.util.Collections;
import java.util.Map;

/**
 * A document's fields at one moment. Whole numbers are Long, as Firestore stores them.
 */
public class DocumentSnapshot {
    private final String id;
    private final Map<String, Object> data;

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = Collections.unmodifiableMap(data);
    }

    public String getId() {
        return id;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public Object get(String field) {
        return data.get(field);
    }

    /**
     * Null when the field is missing or not a string.
     */
    public String getString(String field) {
        Object v = data.get(field);
        return v instanceof String ? (String) v : null;
    }

    /**
     * Null when the field is missing or not a number.
     */
    public Long getLong(String field) {
        Object v = data.get(field);
        return v instanceof Number ? ((Number) v).longValue() : null;
    }

    /**
     * Null when the field is missing or not a boolean.
     */
    public Boolean getBoolean(String field) {
        Object v = data.get(field);
        return v instanceof Boolean ? (Boolean) v : null;
    }
}
