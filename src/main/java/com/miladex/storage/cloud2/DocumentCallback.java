/*
 * Receives the parsed JSON body of a successful FirestoreClient request.
 */
package com.miladex.storage.cloud2;

import org.json.JSONObject;

public interface DocumentCallback {
    void onDocument(JSONObject object);
}
