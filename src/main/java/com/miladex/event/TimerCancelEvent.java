package com.miladex.event;

/**
 * The app went to the background, so pending timers stop. Posted sticky.
 */
public class TimerCancelEvent {
}
