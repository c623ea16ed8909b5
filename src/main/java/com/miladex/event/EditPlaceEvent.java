package com.miladex.event;

/**
 * Asks the place detail screen to open the place it shows for editing.
 */
public class EditPlaceEvent {
}
