package com.miladex.storage.event;

/**
 * The location history file being written got longer, so location lists redraw their durations.
 */
public class LocationHistoryUpdateDurationEvent {
}
