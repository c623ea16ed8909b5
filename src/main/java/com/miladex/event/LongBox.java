/*
 * Holds one public long that callers can read and reassign.
 */
package com.miladex.event;

public class LongBox {
    public long value;
    public LongBox(long value) {
        this.value = value;
    }
}
