package com.miladex.event;

/**
 * The network state changed; subscribers read the current state from NetworkMonitor.
 */
public class NetworkStateEvent {
}
