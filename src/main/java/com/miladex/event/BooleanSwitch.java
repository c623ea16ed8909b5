/*
 * Holds one public boolean that stays mutable after it is constructed.
 */
package com.miladex.event;

public class BooleanSwitch {
    public boolean value;

    public BooleanSwitch(boolean value) {
        this.value = value;
    }
}
