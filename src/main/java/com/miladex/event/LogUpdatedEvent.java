package com.miladex.event;

/**
 * The log store got new rows, so log lists requery.
 */
public class LogUpdatedEvent {
}
