/*
 * Holds one public boolean that callers may read or change after construction.
 */
package com.miladex.event;

public class BooleanBox {
    public boolean value;
    public BooleanBox(boolean value) {
        this.value = value;
    }
}
