// Stand-in for the MCS SDK constants (com.huawei.mcs.base.constant.Constant); the SDK is not served
// by any registry.
package com.huawei.mcs.base.constant;

public final class Constant {
    private Constant() {
    }

    /**
     * The calls whose fit with the current status McsStateManager checks.
     */
    public enum McsOperation {
        start,
        pause,
        cancel
    }
}
