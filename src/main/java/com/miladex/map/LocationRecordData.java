package com.miladex.map;

import android.location.Location;

import com.miladex.util.TimeUtils;

import java.util.Date;

/**
 * One recorded location fix of a .tlr track.
 */
public class LocationRecordData {
    private Date timestamp;
    private double latitude;
    private double longitude;
    private float accuracy;
    private double altitude;
    private String provider;

    public LocationRecordData(Date timestamp, double latitude, double longitude, float accuracy,
                              double altitude, String provider) {
        this.timestamp = timestamp;
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.altitude = altitude;
        this.provider = provider;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public Location toLocation() {
        Location location = new Location(provider == null ? "" : provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(accuracy);
        location.setAltitude(altitude);
        if (timestamp != null) {
            location.setTime(timestamp.getTime());
        }
        return location;
    }

    /**
     * The two file lines of this fix, as RecordingFileReader reads them back:
     * "time:lat,lng" and "a=accuracy;b=altitude;c=provider".
     */
    @Override
    public String toString() {
        return TimeUtils.formatFileName(timestamp) + ":" + latitude + "," + longitude + "\n"
                + "a=" + accuracy + ";b=" + altitude + ";c=" + (provider == null ? "" : provider);
    }

    /**
     * Fixes are the same when taken at the same time at the same place.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LocationRecordData)) return false;
        LocationRecordData other = (LocationRecordData) o;
        return Double.compare(latitude, other.latitude) == 0
                && Double.compare(longitude, other.longitude) == 0
                && (timestamp == null ? other.timestamp == null : timestamp.equals(other.timestamp));
    }

    @Override
    public int hashCode() {
        int result = timestamp == null ? 0 : timestamp.hashCode();
        long bits = Double.doubleToLongBits(latitude);
        result = 31 * result + (int) (bits ^ (bits >>> 32));
        bits = Double.doubleToLongBits(longitude);
        result = 31 * result + (int) (bits ^ (bits >>> 32));
        return result;
    }
}
