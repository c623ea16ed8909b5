package com.miladex.event;

/**
 * A call signalling message from the remote side, as RemoteCommand.parse reads it (e.g. a hangup).
 */
public class CallEvent {
    public String message;

    public CallEvent(String message) {
        this.message = message;
    }
}
