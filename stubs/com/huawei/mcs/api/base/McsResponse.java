// Stand-in for the MCS SDK request callback (com.huawei.mcs.api.base.McsResponse); the SDK is not
// served by any registry.
package com.huawei.mcs.api.base;

/**
 * Receives the events of an McsRequest.
 */
public interface McsResponse {
    int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam param);
}
