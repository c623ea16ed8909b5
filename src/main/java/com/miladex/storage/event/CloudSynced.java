package com.miladex.storage.event;

/**
 * A cloud sync of one recording type (0 video, 1 location) has finished. Posted sticky.
 */
public class CloudSynced {
    boolean success;
    int type;

    public CloudSynced(boolean success, int type) {
        this.success = success;
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
