// Stand-in for the callback type of the Huawei TEP SDK HTTP client, which is not served by any
// registry.
package com.huawei.tep.component.net.http;

/**
 * Receives the outcome of a request queued on HttpClient. Called on the client's worker thread.
 */
public interface HttpCallback {
    /** Any HTTP status, including error statuses; body is "" when the reply had none. */
    void onResponse(int requestId, int httpCode, String body);

    /** The exchange itself failed (no connection, timeout, bad URL). */
    void onFailure(int requestId, Exception e);
}
