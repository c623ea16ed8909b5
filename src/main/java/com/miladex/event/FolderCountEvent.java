package com.miladex.event;

/**
 * Recording counts changed, so folder rows redraw their counts.
 */
public class FolderCountEvent {
}
