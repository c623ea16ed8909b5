// Stand-in for the MCS SDK request base (com.huawei.mcs.api.base.McsRequest); the SDK is not
// served by any registry.
package com.huawei.mcs.api.base;

/**
 * A single call to the MCS server, reported through an McsResponse.
 */
public abstract class McsRequest {
    public McsResult result = new McsResult();
    public McsStatus status = McsStatus.waiting;

    public McsResult result() {
        return result;
    }

    public abstract void send();

    public abstract void cancel();
}
