/*
 * Holds one boolean; other packages can read it only through getActive.
 */
package com.miladex.event;

public class FlagHolder {
    boolean active;

    public boolean getActive() {
        return active;
    }

    public FlagHolder(boolean active) {
        this.active = active;
    }
}
