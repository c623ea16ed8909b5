/*
 * Sends JSON requests for documents and collections through Volley via RequestHelper.send,
 * choosing GET for reads, DELETE for removals and PATCH for writes. Each request overrides
 * getHeaders, so the headers are built when the request is sent, from the stored account email and
 * password. A successful response body is handed to the optional DocumentCallback. Errors from get
 * and delete go to the shared RequestHelper.errorListener, while post takes the caller's listener.
 */
package com.miladex.storage.cloud2;

import android.util.Base64;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.miladex.auth.RequestHelper;
import com.miladex.base.AppPrefs;
import com.miladex.util.Logger2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FirestoreClient {
    public static void get(String url, final DocumentCallback callback) {
        Logger2.logInfo("china firestore get url: %s", url);

        // method 0: GET
        JsonObjectRequest request =
                new JsonObjectRequest(0, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Only reads log the full response body, which lists every document for a
                        // collection request.
                        Logger2.logInfo("china firestore get: " + response.toString());
                        if (callback != null) {
                            callback.onDocument(response);
                        }
                      }
                }, RequestHelper.errorListener) {
                    @Override
                    public Map<String, String> getHeaders() {
                        return buildHeaders();
                    }
                };

        RequestHelper.send(request);
    }

    public static void delete(String url, final DocumentCallback callback) {
        // method 3: DELETE
        JsonObjectRequest request =
                new JsonObjectRequest(3, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger2.logInfo("china firestore delete: " + response.toString());
                        if (callback != null) {
                            callback.onDocument(response);
                        }
                    }
                }, RequestHelper.errorListener) {
                    @Override
                    public Map<String, String> getHeaders() {
                        return buildHeaders();
                    }
                };

        RequestHelper.send(request);
    }

    // create or update, so needs a request body; method 7: PATCH
    public static void post(String url, JSONObject postBody, final DocumentCallback callback,
                            Response.ErrorListener errorListener) {
        // Unlike get and delete, failures go to the caller's listener, so the upload path can
        // clear its uploaded flag and still finish its callback.
        JsonObjectRequest request =
                new JsonObjectRequest(7, url, postBody, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (callback != null) {
                            callback.onDocument(response);
                        }
                    }
                }, errorListener) {
                    @Override
                    public Map<String, String> getHeaders() {
                        return buildHeaders();
                    }
                };
        RequestHelper.send(request);
    }

    private static Map<String, String> buildHeaders() {
        Map<String, String> params = new HashMap<String, String>();
        // Basic credentials are Base64 of "email:password"; NO_WRAP keeps the encoded value on a
        // single header line.
        String auth = String.format("Basic %s", Base64.encodeToString(
                String.format("%s:%s", AppPrefs.getLastEmail(),
                        AppPrefs.getLastPassword()).getBytes(), Base64.NO_WRAP));
        params.put("Content-Type", "application/json");
        params.put("Authorization", auth);
        return params;
    }
}
