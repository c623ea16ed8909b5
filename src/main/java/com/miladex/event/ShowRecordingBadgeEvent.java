package com.miladex.event;

/**
 * Asks the recordings tab to badge its location segment.
 */
public class ShowRecordingBadgeEvent {
}
