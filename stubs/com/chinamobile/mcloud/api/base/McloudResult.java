// Stand-in for the China Mobile mcloud SDK operation result
// (com.chinamobile.mcloud.api.base.McloudResult); the SDK is not served by any registry.
package com.chinamobile.mcloud.api.base;

/**
 * Details of a failed operation; mcloudError stays null while nothing failed.
 */
public class McloudResult {
    /** HTTP status of the last server reply, 0 when none was involved. */
    public int httpCode;
    public McloudError mcloudError;
    public String mcloudDesc;
}
