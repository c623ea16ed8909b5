package com.miladex.event;

/**
 * An alarm raised on this device, posted sticky: 0 from the alarm button, 16 at the fifth wrong PIN,
 * 17 when too many wrong PINs lock the app.
 */
public class AlarmEvent {
    /** Alarm type, an index into AlarmTypes.alarmTypeList. */
    public int type;

    public AlarmEvent(int type) {
        this.type = type;
    }
}
