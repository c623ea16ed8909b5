package com.miladex.event;

import java.util.List;

/**
 * A change in the recordings of one type (0 video, 1 location). It carries the folder list of that
 * type as now listed, or one recording by its database id with what happened to it (status 0:
 * added), or both.
 */
public class FolderEvent {
    int type;
    int status;
    Long recordingId;
    List<String> items;

    public FolderEvent(int type, int status, Long recordingId, List<String> items) {
        this.type = type;
        this.status = status;
        this.recordingId = recordingId;
        this.items = items;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public Long getRecordingId() {
        return recordingId;
    }

    /** Null when the event names no folder list; folder lists then redraw what they have. */
    public List<String> getItems() {
        return items;
    }
}
