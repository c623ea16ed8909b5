package com.miladex.event;

/**
 * Marker class without fields.
 */
public class PlainMarker {

}
