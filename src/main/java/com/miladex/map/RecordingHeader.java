/*
 * Holds the metadata of a recording and formats it as the three fixed-width header lines that
 * begin each .tlr file. version defaults to VERSION when none or null is given.
 */
package com.miladex.map;

import com.miladex.util.TimeUtils;

import java.util.Date;

public class RecordingHeader {
    private static final
    int VERSION = 2;
    private String deviceId;
    private String label;
    private Date startTime;
    private int duration;
    private int version = VERSION;

    public RecordingHeader() {
    }

    public RecordingHeader(String deviceId, String label, Date startTime, int duration, Integer version) {
        this.deviceId = deviceId;
        this.label = label;
        this.startTime = startTime;
        this.duration = duration;
        setVersion(version);
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getLabel() {
        return label;
    }

    public Date getStartTime() {
        return startTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setVersion(Integer version) {
        this.version = version == null ? VERSION : version;
    }

    public String getVersionLine() {
        return RecordingFileManager.VERSION_TAG + String.format("%03d", version);
    }

    public String getDurationLine() {
        return RecordingFileManager.DURATION_TAG + String.format("%010d", duration);
    }

    public String getHeaderLine() {
        return String.format("%s%s_%s_%s", RecordingFileManager.HEADER_TAG,
                deviceId, label,
                TimeUtils.formatFileName(startTime));
    }

    /**
     * Length of the version line for the current VERSION, e.g. 9 tag characters + 3 digits + 1
     * newline = 13. updateDurationHeader seeks to this offset, so it matches only while lines end
     * in a single character and the version fits in three digits.
     */
    public static int getVersionLineLength() {
        return (RecordingFileManager.VERSION_TAG + String.format("%03d", VERSION) + "\n").length();
    }
}
