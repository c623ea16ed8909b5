package com.miladex.event;

/**
 * Motion or sound detection was switched on or off, so detection controls resync with LocalMonitor.
 */
public class DetectionStateEvent {
}
