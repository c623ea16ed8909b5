package com.miladex.event;

/**
 * A power change: every one makes PowerStateManager reread the power state, and a wake-type one
 * also takes (acquire true) or gives back (acquire false) the partial wake lock.
 */
public class PowerEvent {
    public static final int TYPE_WAKE = 1;

    public int type;
    public boolean acquire;

    public PowerEvent(int type, boolean acquire) {
        this.type = type;
        this.acquire = acquire;
    }
}
