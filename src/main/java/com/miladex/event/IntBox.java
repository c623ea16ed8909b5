/*
 * Holds one int; the field has no getter, so only code in this package can read it.
 */
package com.miladex.event;

public class IntBox {
    int value;
    public IntBox(int value) {
        this.value = value;
    }
}
