/*
 * Holds one public boolean value that callers may freely reassign.
 */
package com.miladex.event;

public class BooleanRecord {
    public boolean value;
    public BooleanRecord(boolean value) {
        this.value = value;
    }
}
