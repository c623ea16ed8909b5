package com.miladex.base;

import cn.trackview.findphone.R;

/**
 * Colours of a device's online state, as in the device list: dark text online, the invalid colour
 * offline.
 */
public class ColorRes {
    public static int onlineColor = VApplication.getColorRes(R.color.text_dark);
    public static int offlineColor = VApplication.getColorRes(R.color.invalid_color);
}
