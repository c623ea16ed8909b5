package com.miladex.event;

/**
 * A place was changed, so place lists reload.
 */
public class PlaceChangedEvent {
}
