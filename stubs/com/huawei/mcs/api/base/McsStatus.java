// Stand-in for the MCS SDK status values (com.huawei.mcs.api.base.McsStatus); the SDK is not
// served by any registry.
package com.huawei.mcs.api.base;

/**
 * Life cycle of a request or operation: waiting until started, then running, and finally one of
 * succeed, failed or canceled. A paused one can be started again.
 */
public enum McsStatus {
    waiting,
    running,
    paused,
    succeed,
    failed,
    canceled
}
