// Stand-in for the MCS SDK authorization-code token input
// (com.huawei.mcs.oAuth.data.getToken.GetTokenInput); the SDK is not served by any registry.
package com.huawei.mcs.oAuth.data.getToken;

import com.huawei.mcs.oAuth.util.OAuthLoginUtil;

/**
 * Form fields of the code exchange. clientId and clientKey travel in the Basic auth header, not
 * in the body.
 */
public class GetTokenInput {
    public String grantType;
    public String code;
    public String redirectUri;
    public String clientId;
    public String clientKey;

    /**
     * The form-urlencoded body, e.g. "grant_type=authorization_code&code=abc&redirect_uri=...".
     */
    public String pack() {
        StringBuilder sb = new StringBuilder();
        OAuthLoginUtil.appendParam(sb, "grant_type", grantType);
        OAuthLoginUtil.appendParam(sb, "code", code);
        OAuthLoginUtil.appendParam(sb, "redirect_uri", redirectUri);
        return sb.toString();
    }
}
