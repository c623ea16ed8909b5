/*
 * Holds one public boolean, enabled, that callers can read and reassign.
 */
package com.miladex.event;

public class BooleanFlag {
    public boolean enabled;

    public BooleanFlag(boolean enabled) {
        this.enabled = enabled;
    }
}
