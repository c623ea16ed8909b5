// Stand-in for the MCS SDK error codes (com.huawei.mcs.api.base.McsError); the SDK is not served
// by any registry.
package com.huawei.mcs.api.base;

/**
 * Why an MCS request or operation failed.
 */
public enum McsError {
    /** Unclassified failure. */
    McsError,
    IllegalInputParam,
    IllegalOutputParam,
    /** The call does not fit the current status of the request or operation. */
    stateError,
    /** The server answered with an HTTP error status. */
    HttpError,
    /** No answer: connection, timeout or I/O failure. */
    SocketError,
    /** McloudSdk.init was not called yet. */
    NotInit
}
