package com.miladex.call.view;

/**
 * Events posted by the bottom bars and the call's left bar. PreviewActivity acts on only some
 * ToggleType values and ignores the rest; so does CallActivity.
 */
public class BottomBarEvents {

  public static class ShowEvent {
  }

  public enum ToggleType {
    VIDEO,
    LONG_EXPOSURE,
    FLASH,
    NIGHT_VISION,
    AUDIO,
    MOTION_DETECTION,
    SOUND_DETECTION,
    DUAL_VIDEO,
    HANGUP
  }

  public static class ToggleEvent {
    public ToggleType type;
    /**
     * The state requested for type.
     */
    public boolean enabled;

    public ToggleEvent(ToggleType type, boolean enabled) {
      this.type = type;
      this.enabled = enabled;
    }
  }

  public static class SwitchCameraEvent {
  }
}
