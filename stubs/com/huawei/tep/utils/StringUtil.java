// Stand-in for the Huawei TEP SDK string helper (com.huawei.tep.utils.StringUtil), which is not
// served by any registry.
package com.huawei.tep.utils;

public final class StringUtil {
    private StringUtil() {
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
