package com.miladex.storage.event;

/**
 * Cloud storage was detached, so recording lists reload from local state. Posted sticky.
 */
public class CloudDisableEvent {
}
