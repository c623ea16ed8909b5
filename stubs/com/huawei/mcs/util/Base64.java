// Stand-in for the MCS SDK Base64 codec (com.huawei.mcs.util.Base64); the SDK is not served by any
// registry. Flags are those of android.util.Base64 (2 = NO_WRAP).
package com.huawei.mcs.util;

public final class Base64 {
    private Base64() {
    }

    public static String encodeToString(byte[] input, int flags) {
        return android.util.Base64.encodeToString(input, flags);
    }
}
