/*
 * Pairs a Device with a name, both stored as public fields that callers can reassign.
 */
package com.miladex.event;

import com.miladex.main.devices.Device;

public class DeviceEntry {
    public Device device;
    public String name;

    public DeviceEntry(Device device, String name) {
        this.device = device;
        this.name = name;
    }
}
