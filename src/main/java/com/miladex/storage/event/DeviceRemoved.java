package com.miladex.storage.event;

/**
 * A device's folder of one recording type (0 video, 1 location) is gone, so folder lists drop it.
 */
public class DeviceRemoved {
    int type;
    String device;

    public DeviceRemoved(int type, String device) {
        this.type = type;
        this.device = device;
    }

    public int getType() {
        return type;
    }

    /** The folder key of the device, as listed. */
    public String getDevice() {
        return device;
    }
}
