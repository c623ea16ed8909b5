/*
 * Holds one int that other packages can read only through getValue.
 */
package com.miladex.event;

public class IntHolder {
    int value;

    public int getValue() {
        return value;
    }

    public IntHolder(int value) {
        this.value = value;
    }
}
