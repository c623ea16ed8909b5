package com.miladex.event;

/**
 * The power state may have changed (charger, screen), so PowerStateManager rereads it.
 */
public class PowerStateEvent {
}
