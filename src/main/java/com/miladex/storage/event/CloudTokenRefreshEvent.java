package com.miladex.storage.event;

/**
 * The result of a cloud token refresh: 1 success, 2 failure. Posted sticky.
 */
public class CloudTokenRefreshEvent {
    int result;

    public CloudTokenRefreshEvent(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }
}
