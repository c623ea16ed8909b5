// Stand-in for the China Mobile mcloud SDK event parameters
// (com.chinamobile.mcloud.api.base.McloudParam); the SDK is not served by any registry.
package com.chinamobile.mcloud.api.base;

/**
 * Values carried by an event; an array is null when the event has none of that kind. Transfer
 * progress is paramLong {done bytes, total bytes}; a delete reports paramInt {deleted, asked}.
 */
public class McloudParam {
    public int[] paramInt;
    public long[] paramLong;
}
