package com.miladex.storage.model;

import com.chinamobile.mcloud.api.file.McloudFileNode;

import java.util.List;

/**
 * A file or folder in cloud storage: a Google Drive v3 file resource (filled by Gson) or an
 * mcloud entry.
 */
public class CloudFile {
    private String kind;
    private String id;
    private String name;
    private String mimeType;
    // Drive sends the size as a decimal string; Gson reads it into the long.
    private long size;
    private String thumbnailLink;
    private List<String> parents;

    public CloudFile() {
    }

    public CloudFile(McloudFileNode node) {
        this.id = node.id;
        this.name = node.name;
        this.size = node.size;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * Drive's short-lived preview image URL; null for folders, mcloud entries and files Drive has
     * no preview of.
     */
    public String getThumbnailLink() {
        return thumbnailLink;
    }

    @Override
    public String toString() {
        return "CloudFile{" + kind + ", id=" + id + ", name=" + name + ", mimeType=" + mimeType
                + ", size=" + size + ", parents=" + parents + "}";
    }
}
