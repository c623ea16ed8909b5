package com.miladex.event;

/**
 * CPU usage during a call, as the text the call bar shows.
 */
public class CpuUsageEvent {
    public String text;

    public CpuUsageEvent(String text) {
        this.text = text;
    }
}
