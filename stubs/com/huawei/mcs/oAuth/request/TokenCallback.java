// Stand-in for the MCS SDK token reply handler (com.huawei.mcs.oAuth.request.TokenCallback); the
// SDK is not served by any registry.
package com.huawei.mcs.oAuth.request;

import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.tep.component.net.http.HttpCallback;

/**
 * Hands the HTTP outcome of a token request back to that request.
 */
public class TokenCallback implements HttpCallback {
    private final McsBaseRequest request;

    public TokenCallback(McsBaseRequest request) {
        this.request = request;
    }

    @Override
    public void onResponse(int requestId, int httpCode, String body) {
        request.handleHttpResponse(httpCode, body);
    }

    @Override
    public void onFailure(int requestId, Exception e) {
        request.handleHttpFailure(e);
    }
}
