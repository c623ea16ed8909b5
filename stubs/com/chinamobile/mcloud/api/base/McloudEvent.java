// Stand-in for the China Mobile mcloud SDK events (com.chinamobile.mcloud.api.base.McloudEvent); the
// SDK is not served by any registry.
package com.chinamobile.mcloud.api.base;

public enum McloudEvent {
    success,
    error,
    progress,
    paused,
    canceled
}
