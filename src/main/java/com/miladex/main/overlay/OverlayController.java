package com.miladex.main.overlay;

import com.miladex.analytics.Analytics;
import com.miladex.util.Logger2;

/**
 * The events of the guide overlay (OverlayView) and its show tip (OverlayShowTip): the tip asks
 * for the overlay, the overlay's close button hides it.
 */
public class OverlayController {

    /**
     * Posted when the user taps the tip that offers the overlay.
     */
    public static class ShowOverlayEvent {
    }

    /**
     * Posted after the overlay was closed with its close button.
     */
    public static class HideOverlayEvent {
    }

    /**
     * Called each time the overlay goes away.
     */
    static void onOverlayClosed() {
        Logger2.logInfo("OverlayController.onOverlayClosed");
        Analytics.trackEvent("OVERLAY_CLOSED");
    }
}
