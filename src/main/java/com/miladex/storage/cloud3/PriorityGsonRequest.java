package com.miladex.storage.cloud3;

import com.android.volley.Response;

/**
 * GsonRequest without a JSON body (subclasses may send their own through getBody) whose queue
 * priority can be set; it is NORMAL until then.
 */
public class PriorityGsonRequest<T> extends GsonRequest<T> {
    private Priority priority = Priority.NORMAL;

    public PriorityGsonRequest(int method, String url, Class<T> clazz,
                               Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, null, clazz, listener, errorListener);
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    @Override
    public Priority getPriority() {
        return priority;
    }
}
