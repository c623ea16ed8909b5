// Stand-in for the MCS SDK exception (com.huawei.mcs.base.constant.McsException); the SDK is not
// served by any registry.
package com.huawei.mcs.base.constant;

import com.huawei.mcs.api.base.McsError;

/**
 * A failure while preparing or sending a request, with the error to report.
 */
public class McsException extends Exception {
    public final McsError mcsError;
    /** Extra numeric code, e.g. an HTTP status; 0 when none. */
    public final int errorCode;

    public McsException(McsError mcsError, String message, int errorCode) {
        super(message);
        this.mcsError = mcsError;
        this.errorCode = errorCode;
    }
}
