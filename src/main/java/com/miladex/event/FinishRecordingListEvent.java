package com.miladex.event;

/**
 * Asks the recording folder list to close; it answers with a sticky RecordingListFinishedEvent.
 */
public class FinishRecordingListEvent {
}
