// Stand-in for the MCS SDK status rules (com.huawei.mcs.base.state.McsStateManager); the SDK is not
// served by any registry.
package com.huawei.mcs.base.state;

import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.base.constant.Constant;

public final class McsStateManager {
    private McsStateManager() {
    }

    /**
     * Whether the call may run in the given status: start from waiting or paused, pause while
     * waiting or running, cancel until finished.
     */
    public static boolean matchState(Constant.McsOperation operation, McsStatus status) {
        if (status == null) {
            return false;
        }
        switch (operation) {
            case start:
                return status == McsStatus.waiting || status == McsStatus.paused;
            case pause:
                return status == McsStatus.waiting || status == McsStatus.running;
            case cancel:
                return status == McsStatus.waiting || status == McsStatus.running
                        || status == McsStatus.paused;
            default:
                return false;
        }
    }
}
