package com.miladex.event;

/**
 * The user asked to try route recording from the empty location history list. Posted sticky.
 */
public class TryRecordRouteEvent {
}
