// Stand-in for the MCS SDK result holder (com.huawei.mcs.api.base.McsResult); the SDK is not
// served by any registry.
package com.huawei.mcs.api.base;

/**
 * Outcome details of a request or operation. mcsError stays null while nothing failed.
 */
public class McsResult {
    public McsError mcsError;
    public String mcsDesc;
    /** The server's own error code, from the reply body. */
    public String serverCode;
    /** HTTP status of the last reply, 0 before any reply. */
    public int httpCode;

    public void clear() {
        mcsError = null;
        mcsDesc = null;
        serverCode = null;
        httpCode = 0;
    }
}
