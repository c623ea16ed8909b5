package com.miladex.event;

/**
 * Detection settings changed elsewhere; the detection screen rereads its switches.
 */
public class EmptyMarkerX {
}
