// Stand-in for the request type of the Huawei TEP SDK HTTP client, which is not served by any
// registry.
package com.huawei.tep.component.net.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP exchange to run: method, URL, headers and an optional body.
 */
public class HttpRequest {
    public final String method;
    public final String url;
    public final Map<String, String> headers = new LinkedHashMap<String, String>();
    /** Null sends no body. */
    public final byte[] body;

    public HttpRequest(String method, String url, Map<String, String> headers, byte[] body) {
        this.method = method;
        this.url = url;
        if (headers != null) {
            this.headers.putAll(headers);
        }
        this.body = body;
    }
}
