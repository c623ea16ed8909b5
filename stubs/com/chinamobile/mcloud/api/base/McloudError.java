// Stand-in for the China Mobile mcloud SDK error codes (com.chinamobile.mcloud.api.base.McloudError);
// the SDK is not served by any registry. The first names match those of the MCS layer below.
package com.chinamobile.mcloud.api.base;

public enum McloudError {
    /** Unclassified failure. */
    McloudError,
    IllegalInputParam,
    IllegalOutputParam,
    stateError,
    HttpError,
    SocketError,
    NotInit,
    /** No user is signed in. */
    NotLogin,
    /** The access token has expired. */
    TokenExpired,
    FileNotFound,
    IoError
}
