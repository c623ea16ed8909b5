package com.miladex.event;

/**
 * Asks the messages tab to offer clearing all messages.
 */
public class EmptyMarkerJ {
}
