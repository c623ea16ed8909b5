package com.miladex.event;

/**
 * Location history was turned on for the first time. Posted sticky, once.
 */
public class LocationHistoryEnabledEvent {
}
