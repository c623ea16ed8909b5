package com.miladex.event;

/**
 * The place list was replaced from the cloud copy, so place lists reload.
 */
public class PlaceUpdatedEvent {
}
