/*
 * Holds one public boolean, set in the constructor and changeable afterwards.
 */
package com.miladex.event;

public class BooleanCell {
    public boolean value;
    public BooleanCell(boolean value) {
        this.value = value;
    }
}
