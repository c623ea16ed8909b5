// Stand-in for the China Mobile mcloud SDK operation status
// (com.chinamobile.mcloud.api.base.McloudStatus); the SDK is not served by any registry.
package com.chinamobile.mcloud.api.base;

public enum McloudStatus {
    waiting,
    running,
    paused,
    succeed,
    failed,
    canceled
}
