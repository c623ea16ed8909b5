package com.miladex.util;

import android.app.Activity;

import com.miladex.base.RemoteCommand;
import com.miladex.main.devices.Device;

/**
 * Actions on a device from the map screen's action bar.
 */
public class Navigation {

    /**
     * Live video of the device.
     */
    public static void startVideo(Activity activity, Device device) {
        Navigator.openDevice(activity, device);
    }

    /**
     * Makes the device ring (the "buzz" capability in its cloud document), so it can be found
     * nearby. A device not known yet (null) is ignored.
     */
    public static void ring(Device device) {
        if (device == null) {
            return;
        }
        Logger2.logInfo("Navigation.ring %s", device.jid);
        RemoteCommand.sendToWithArgs(device.jid, "buzz", "1");
    }
}
