package com.miladex.storage.cloud3;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Volley request that sends an optional JSON body and parses the reply with Gson into clazz.
 * With String.class the reply text is delivered as it is; an empty reply (e.g. 204) gives "" for
 * String and null otherwise.
 */
public class GsonRequest<T> extends Request<T> {
    private static final Gson gson = new Gson();

    private final Class<T> clazz;
    private final String jsonBody;
    private final Response.Listener<T> listener;

    public GsonRequest(int method, String url, String jsonBody, Class<T> clazz,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.jsonBody = jsonBody;
        this.clazz = clazz;
        this.listener = listener;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() throws com.android.volley.AuthFailureError {
        return jsonBody == null ? null : jsonBody.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String text = response.data == null ? ""
                    : new String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8")));
            T result;
            if (clazz == String.class) {
                result = clazz.cast(text);
            } else if (text.trim().isEmpty()) {
                result = null;
            } else {
                result = gson.fromJson(text, clazz);
            }
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (JsonSyntaxException | IllegalArgumentException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
