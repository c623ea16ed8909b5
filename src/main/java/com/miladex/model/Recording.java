package com.miladex.model;

import java.util.Date;

/**
 * One recording file, a video (type 0) or a location track (type 1), as kept in the RECORDING
 * table. filename is the full local path. status is the upload state (0 none, 1 uploading,
 * 2 waiting to upload, 3 uploaded) and uploadtype how it was started (0 by hand, 1 automatic).
 */
public class Recording {
    private Long id;
    private String filename;
    private String username;
    private String nickname;
    private Integer type;
    private Long duration;
    private Date date;
    private Date modified;
    private Long size;
    private Integer status;
    private Integer uploadtype;

    public Recording(Long id, String filename, String username, String nickname, Integer type,
                     Long duration, Date date, Date modified, Long size, Integer status) {
        this.id = id;
        this.filename = filename;
        this.username = username;
        this.nickname = nickname;
        this.type = type;
        this.duration = duration;
        this.date = date;
        this.modified = modified;
        this.size = size;
        this.status = status;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFilename() {
        return filename;
    }

    public String getUsername() {
        return username;
    }

    /**
     * The device part of the name: the recording device's nickname, or its id for location tracks.
     */
    public String getNickname() {
        return nickname;
    }

    public Integer getType() {
        return type;
    }

    public Long getDuration() {
        return duration;
    }

    public Date getDate() {
        return date;
    }

    public Date getModified() {
        return modified;
    }

    public Long getSize() {
        return size;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * An upload never started counts as 0 (by hand).
     */
    public int getUploadtype() {
        return uploadtype == null ? 0 : uploadtype;
    }

    public void setUploadtype(Integer uploadtype) {
        this.uploadtype = uploadtype;
    }
}
