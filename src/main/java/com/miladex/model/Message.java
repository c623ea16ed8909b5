package com.miladex.model;

/**
 * An alert message received from a device, as kept in the MESSAGE table. type indexes
 * AlarmTypes.alarmTypeList; time is in file-name form (TimeUtils.formatFileName).
 */
public class Message {
    private Long id;
    private String username;
    private String nickname;
    private int type;
    private String text;
    private String time;

    public Message(Long id, String username, String nickname, int type, String text, String time) {
        this.id = id;
        this.username = username;
        this.nickname = nickname;
        this.type = type;
        this.text = text;
        this.time = time;
    }

    public Long getId() {
        return id;
    }

    /**
     * The sending device's jid, the value the device filter matches.
     */
    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public String getTime() {
        return time;
    }
}
