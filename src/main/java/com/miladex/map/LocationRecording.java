package com.miladex.map;

import java.util.List;

/**
 * A .tlr track as read by RecordingFileReader: its header and its fixes in file order.
 */
public class LocationRecording {
    private final RecordingHeader header;
    private final List<LocationRecordData> locations;

    public LocationRecording(RecordingHeader header, List<LocationRecordData> locations) {
        this.header = header;
        this.locations = locations;
    }

    public RecordingHeader getHeader() {
        return header;
    }

    public List<LocationRecordData> getLocations() {
        return locations;
    }
}
