package com.miladex.storage.event;

/**
 * The result of a cloud login: 1 success, 2 failure. Posted sticky.
 */
public class CloudLoginEvent {
    int result;

    public CloudLoginEvent(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }
}
