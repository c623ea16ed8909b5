package com.miladex.event;

/**
 * Asks the Me tab to scroll to its bottom.
 */
public class ScrollToBottomEvent {
}
