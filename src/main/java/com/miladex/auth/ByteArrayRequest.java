/*
 * Fetches a response body as raw bytes through Volley, with caching turned off and the caller's
 * header map sent as given. Parsing stores the response headers in the public responseHeaders
 * field, and the bytes then reach the listener through deliverBytes, which a subclass can
 * override.
 */
package com.miladex.auth;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;
import java.util.Map;

public class ByteArrayRequest extends Request<byte[]> {
    private final Response.Listener<byte[]> listener;

    public Map<String, String> responseHeaders;
    private Map<String, String> headers;

    @Override
    protected void deliverResponse(byte[] response) {
        deliverBytes(response);
    }

    public ByteArrayRequest(int method, String url, Response.Listener<byte[]> listener, Response.ErrorListener errorListener, HashMap<String, String> headers) {
        super(method, url, errorListener);
        // Caching is off, so each send goes to the network even though parseNetworkResponse still
        // builds a cache entry from the headers.
        setShouldCache(false);
        this.listener = listener;
        this.headers = headers;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers;
    }

    protected void deliverBytes(byte[] bytes) {
        listener.onResponse(bytes);
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        // Set while the response is parsed, so callers can read the headers once their listener
        // has the body.
        responseHeaders = response.headers;
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }
}
