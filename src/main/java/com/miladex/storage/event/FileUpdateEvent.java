package com.miladex.storage.event;

/**
 * Files of one recording type (0 video, 1 location) changed state, e.g. after a sync reset, so their
 * rows redraw. Posted sticky.
 */
public class FileUpdateEvent {
    int type;

    public FileUpdateEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
