/*
 * Holds one public int value that callers can freely reassign.
 */
package com.miladex.event;

public class IntValue {
    public int value;

    public IntValue(int value) {
        this.value = value;
    }
}
