// Stand-in for the MCS SDK configuration helper (com.huawei.mcs.base.config.ConfigUtil); the SDK is
// not served by any registry.
package com.huawei.mcs.base.config;

public final class ConfigUtil {
    /** McsConfig key; "false" makes requests drop conflicting calls silently. */
    public static final String KEY_REPORT_CONFLICT = "sdk_report_conflict_status";

    private ConfigUtil() {
    }

    /**
     * Whether a call that does not fit the current status is reported as a stateError event.
     * On unless the key is set to "false".
     */
    public static boolean isNeedReportConflictStatus() {
        return !"false".equalsIgnoreCase(McsConfig.get(KEY_REPORT_CONFLICT));
    }
}
