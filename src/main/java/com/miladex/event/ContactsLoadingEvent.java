package com.miladex.event;

/**
 * Contacts are still loading; the devices list shows its loading state with a retry action.
 */
public class ContactsLoadingEvent {
}
