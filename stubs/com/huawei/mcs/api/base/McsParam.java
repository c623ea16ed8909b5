// Stand-in for the MCS SDK event parameters (com.huawei.mcs.api.base.McsParam); the SDK is not
// served by any registry.
package com.huawei.mcs.api.base;

/**
 * Extra values carried by an event; each array is null when the event has none of that kind.
 */
public class McsParam {
    public int[] paramInt;
    public String[] paramString;
}
