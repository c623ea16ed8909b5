// Stand-in for the MCS SDK token refresh output
// (com.huawei.mcs.oAuth.data.refreshToken.RefreshTokenOutput); the SDK is not served by any
// registry.
package com.huawei.mcs.oAuth.data.refreshToken;

public class RefreshTokenOutput {
    public String accessToken;
    public String tokenType;
    /** Lifetime of the access token in seconds. */
    public int expiresIn;
}
