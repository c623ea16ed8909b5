/*
 * Holds one public String that callers can read and reassign.
 */
package com.miladex.event;

public class StringBox {
    public String value;
    public StringBox(String value) {
        this.value = value;
    }
}
