/*
 * Holds one int, readable through getValue and writable only within this package.
 */
package com.miladex.event;

public class IntSlot {
    int value;

    public int getValue() {
        return value;
    }

    public IntSlot(int value) {
        this.value = value;
    }
}
