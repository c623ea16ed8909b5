/*
 * Holds one device entry: its name, model, online state, jid, mode, type, JSON extras and device
 * id. It can be passed through a Parcel, writing and reading its fields in a fixed order with
 * extras carried as a JSON string. Helper methods derive online, local, removable and current-user
 * status from the fields.
 */
package com.miladex.main.devices;

import android.os.Parcel;
import android.os.Parcelable;

import com.miladex.base.AppPrefs;
import com.miladex.util.CrashReporter;

import org.json.JSONException;
import org.json.JSONObject;

public class Device implements Parcelable {
    public String name;
    public String model;
    public int state = 0; // 0 online, 1 offline
    public String jid;
    public int mode;
    public int type = 1; // 1 local
    /**
     * Starts as an empty object, so extras stays non-null even if parsing in the parcel
     * constructor fails.
     */
    public JSONObject extras = new JSONObject();
    public String deviceId = "";

    public Device() {
    }

    /**
     * Only the exact string "Offline" changes state, setting it to 1. Any other value leaves state
     * unchanged, so this method never sets a device back to online.
     */
    public void setStatus(String status) {
        if ("Offline".equals(status)) {
            state = 1;
        }
    }

    @Override
    public String toString() {
        StringBuilder output = new StringBuilder("Device: ");
        output.append(name)
                .append(" ")
                .append(model)
                .append(" ")
                .append(state == 0 ? "Online" : "Offline")
                .append(" jid: " + jid)
                .append(" deviceId: " + deviceId)
                .append("\n");
        return output.toString();
    }

    public boolean isOnline() {
        return state == 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeString(model);
        parcel.writeInt(state);
        parcel.writeString(jid);
        parcel.writeInt(mode);
        parcel.writeInt(type);
        // Extras goes out as its JSON text and is parsed back in the parcel constructor.
        parcel.writeString(extras.toString());
        parcel.writeString(deviceId);
    }

    public static final Parcelable.Creator<Device> CREATOR = new Parcelable.Creator<Device>() {
        @Override
        public Device createFromParcel(Parcel parcel) {
            return new Device(parcel);
        }

        @Override
        public Device[] newArray(int i) {
            return new Device[i];
        }
    };

    /**
     * Matches the last stored nickname against the model field. A null nickname yields false.
     */
    public boolean isCurrentUserDevice() {
        String nickname = AppPrefs.getLastNickname();
        return nickname == null ? false : nickname.equals(model);
    }

    public boolean isLocal() {
        return type == 1;
    }

    public boolean isRemovable() {
        // Types 0 and 4 are not removable. Every other type is, including local type 1.
        return type != 0 && type != 4;
    }

    /**
     * Reads must follow writeToParcel's exact order and types. Reordering either side would shift
     * every later field.
     */
    private Device(Parcel parcel) {
        name = parcel.readString();
        model = parcel.readString();
        state = parcel.readInt();
        jid = parcel.readString();
        mode = parcel.readInt();
        type = parcel.readInt();
        try {
            // On a parse failure the error is reported and extras keeps its empty default, so
            // deviceId is still read next.
            extras = new JSONObject(parcel.readString());
        } catch (JSONException e) {
            CrashReporter.logError(e);
        }
        deviceId = parcel.readString();
    }
}
