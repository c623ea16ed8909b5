package com.miladex.geofencing;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A place whose arriving or leaving raises an alert: a circle (centre, radius in metres) with a
 * name. Stored as JSON (Gson, field names as the keys) in the place list, locally and in the cloud.
 */
public class PlaceInfo implements Parcelable {
    private String id;
    private String name;
    private double lat;
    private double lng;
    private int radius;
    /** When the place was last saved, in ms; lists show the newest first. */
    private long time;
    private boolean arrive;
    private boolean leave;

    public PlaceInfo() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isArrive() {
        return arrive;
    }

    public void setArrive(boolean arrive) {
        this.arrive = arrive;
    }

    public boolean isLeave() {
        return leave;
    }

    public void setLeave(boolean leave) {
        this.leave = leave;
    }

    /**
     * Places are equal when every field is: the cloud merge (GeofenceManager.mergeData) keeps a
     * local place only when the cloud holds it unchanged, so an edit made elsewhere replaces it.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PlaceInfo)) return false;
        PlaceInfo other = (PlaceInfo) o;
        return Double.compare(lat, other.lat) == 0
                && Double.compare(lng, other.lng) == 0
                && radius == other.radius
                && time == other.time
                && arrive == other.arrive
                && leave == other.leave
                && (id == null ? other.id == null : id.equals(other.id))
                && (name == null ? other.name == null : name.equals(other.name));
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeInt(radius);
        dest.writeLong(time);
        dest.writeByte((byte) (arrive ? 1 : 0));
        dest.writeByte((byte) (leave ? 1 : 0));
    }

    protected PlaceInfo(Parcel in) {
        id = in.readString();
        name = in.readString();
        lat = in.readDouble();
        lng = in.readDouble();
        radius = in.readInt();
        time = in.readLong();
        arrive = in.readByte() != 0;
        leave = in.readByte() != 0;
    }

    public static final Creator<PlaceInfo> CREATOR = new Creator<PlaceInfo>() {
        @Override
        public PlaceInfo createFromParcel(Parcel in) {
            return new PlaceInfo(in);
        }

        @Override
        public PlaceInfo[] newArray(int size) {
            return new PlaceInfo[size];
        }
    };
}
