// Stand-in for the MCS SDK token refresh input
// (com.huawei.mcs.oAuth.data.refreshToken.RefreshTokenInput); the SDK is not served by any
// registry.
package com.huawei.mcs.oAuth.data.refreshToken;

import com.huawei.mcs.oAuth.util.OAuthLoginUtil;

/**
 * Form fields of a refresh. clientId and clientKey travel in the Basic auth header.
 */
public class RefreshTokenInput {
    public String grantType;
    public String refreshToken;
    public String clientId;
    public String clientKey;

    /**
     * The form-urlencoded body, e.g. "grant_type=refresh_token&refresh_token=xyz".
     */
    public String pack() {
        StringBuilder sb = new StringBuilder();
        OAuthLoginUtil.appendParam(sb, "grant_type", grantType);
        OAuthLoginUtil.appendParam(sb, "refresh_token", refreshToken);
        return sb.toString();
    }
}
