// Stand-in for the MCS SDK operation base (com.huawei.mcs.base.operation.McsBaseOperation); the SDK
// is not served by any registry.
package com.huawei.mcs.base.operation;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.api.base.McsResult;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.base.config.ConfigUtil;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.Constant;
import com.huawei.mcs.base.state.McsStateManager;

/**
 * A user-level task built from one or more requests (it receives their events as McsResponse).
 * The pre* checks move the status and tell the subclass whether to go on.
 */
public abstract class McsBaseOperation implements McsResponse {
    protected Object mInvoker;
    protected McsResult result = new McsResult();
    protected McsStatus status = McsStatus.waiting;

    public McsResult result() {
        return result;
    }

    /**
     * False, with status failed and error NotInit, while the SDK has not been initialised.
     */
    protected boolean preInit() {
        if (!McsConfig.isInit()) {
            status = McsStatus.failed;
            result.mcsError = McsError.NotInit;
            result.mcsDesc = "McloudSdk.init was not called";
            return false;
        }
        return true;
    }

    protected boolean preExec() {
        if (status == McsStatus.failed && result.mcsError == McsError.NotInit) {
            callback(McsEvent.error, McsError.NotInit, result.mcsDesc, null);
            return false;
        }
        return moveTo(Constant.McsOperation.start, McsStatus.running);
    }

    protected boolean prePause() {
        return moveTo(Constant.McsOperation.pause, McsStatus.paused);
    }

    protected boolean preCancel() {
        return moveTo(Constant.McsOperation.cancel, McsStatus.canceled);
    }

    private boolean moveTo(Constant.McsOperation operation, McsStatus next) {
        if (!McsStateManager.matchState(operation, status)) {
            if (ConfigUtil.isNeedReportConflictStatus()) {
                callback(McsEvent.error, McsError.stateError,
                        "current state is " + status + ", can't " + operation, null);
            }
            return false;
        }
        status = next;
        return true;
    }

    public abstract void exec();

    public abstract void pause();

    public abstract void cancel();

    /**
     * Reports an event to the operation's listener.
     */
    protected abstract void callback(McsEvent mcsEvent, McsError mcsError, String mcsDesc, McsParam param);
}
