// Stand-in for the status-bar colouring helper library (package com.statusbar.util), which no
// package registry serves. It tints the window's status bar through the platform's own API.
package com.statusbar.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarColorHelper {

    /**
     * Paints the status bar of the activity's window in color, darkened by statusBarAlpha: 0 keeps
     * the color as it is, 255 gives black. Before Lollipop a window has no status bar color, and
     * nothing changes.
     */
    public static void setColor(Activity activity, int color, int statusBarAlpha) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(darken(color, statusBarAlpha));
    }

    /**
     * Lays black at statusBarAlpha over the color; the result is opaque.
     */
    private static int darken(int color, int statusBarAlpha) {
        float keep = 1f - statusBarAlpha / 255f;
        int red = (int) (Color.red(color) * keep + 0.5f);
        int green = (int) (Color.green(color) * keep + 0.5f);
        int blue = (int) (Color.blue(color) * keep + 0.5f);
        return Color.rgb(red, green, blue);
    }
}
