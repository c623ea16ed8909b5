/*
 * Volley request that yields one String taken from the response headers or body, with a cache
 * entry parsed from the headers; parseNetworkResponse replaces the parent's parsing.
 */
package com.miladex.auth;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.miladex.storage.cloud3.PriorityGsonRequest;

public class LocationRequest2 extends PriorityGsonRequest<String> {
    public LocationRequest2(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, String.class, listener, errorListener);
    }

    // Returns the "location" header, or the body when the header is missing
    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String url = null;
        try {
            // A missing header makes get return null, and new String(null) throws, which sends
            // control to the fallback.
            url = new String(response.headers.get("location"));
        } catch (Exception e) {
            // The body is decoded with the platform's default charset.
            url = new String(response.data);
        }
        return Response.success(url, HttpHeaderParser.parseCacheHeaders(response));
    }
}
