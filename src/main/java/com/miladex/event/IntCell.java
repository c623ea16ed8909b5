/*
 * Holds one public int that callers can read and reassign.
 */
package com.miladex.event;

public class IntCell {
    public int value;
    public IntCell(int value) {
        this.value = value;
    }
}
