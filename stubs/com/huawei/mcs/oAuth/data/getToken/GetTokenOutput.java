// Stand-in for the MCS SDK authorization-code token output
// (com.huawei.mcs.oAuth.data.getToken.GetTokenOutput); the SDK is not served by any registry.
package com.huawei.mcs.oAuth.data.getToken;

public class GetTokenOutput {
    public String accessToken;
    public String refreshToken;
    public String tokenType;
    /** Lifetime of the access token in seconds. */
    public int expiresIn;
}
