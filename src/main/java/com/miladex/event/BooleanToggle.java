/*
 * Holds one public boolean that is set at construction and changeable afterwards.
 */
package com.miladex.event;

public class BooleanToggle {
    public boolean value;
    public BooleanToggle(boolean value) {
        this.value = value;
    }
}
