package com.miladex.storage.event;

/**
 * Location history moved on to its next file; lists drop the named file.
 */
public class LocationHistoryNextFileEvent {
    public String filename;

    public LocationHistoryNextFileEvent(String filename) {
        this.filename = filename;
    }
}
