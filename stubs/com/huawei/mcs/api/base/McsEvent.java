// Stand-in for the MCS SDK callback events (com.huawei.mcs.api.base.McsEvent); the SDK is not
// served by any registry.
package com.huawei.mcs.api.base;

public enum McsEvent {
    success,
    error,
    progress,
    paused,
    canceled
}
