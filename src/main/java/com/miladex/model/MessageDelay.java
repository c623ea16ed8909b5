package com.miladex.model;

/**
 * A message held back for a user, as kept in the MESSAGE_DELAY table. time is the epoch
 * milliseconds it was stored at; Database.clearTimeOutMessageDelay drops it once it is too old.
 */
public class MessageDelay {
    private Long id;
    private String username;
    private int type;
    private String text;
    private long time;

    public MessageDelay(Long id, String username, int type, String text, long time) {
        this.id = id;
        this.username = username;
        this.type = type;
        this.text = text;
        this.time = time;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public long getTime() {
        return time;
    }
}
