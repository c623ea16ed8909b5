// Stand-in for the China Mobile mcloud SDK notice kinds (com.chinamobile.mcloud.api.base.McloudSdkType);
// the SDK is not served by any registry.
package com.chinamobile.mcloud.api.base;

/**
 * What an SDK-wide notice to the McloudSdkListener is about.
 */
public enum McloudSdkType {
    /** McloudSdk.init finished. */
    init,
    /** An operation found the access token expired; a refresh is needed. */
    tokenExpired
}
