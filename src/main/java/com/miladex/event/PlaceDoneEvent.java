package com.miladex.event;

/**
 * The user confirmed the place being added or edited, so the add screen saves it.
 */
public class PlaceDoneEvent {
}
