package com.miladex.event;

/**
 * The recording folder list closed after a FinishRecordingListEvent. Posted sticky.
 */
public class RecordingListFinishedEvent {
}
