package com.miladex.storage.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a Google Drive v3 files.list reply (filled by Gson).
 */
public class CloudFileList {
    private String kind;
    private String nextPageToken;
    private List<CloudFile> files;

    /**
     * Never null: a reply without "files" gives an empty list.
     */
    public List<CloudFile> getFiles() {
        if (files == null) {
            files = new ArrayList<>();
        }
        return files;
    }

    public int size() {
        return files == null ? 0 : files.size();
    }

    public boolean isEmpty() {
        return size() == 0;
    }

    /**
     * Id of the first entry (the newest, as listings are ordered by createdTime desc), or null when
     * the page is empty.
     */
    public String getFileIds() {
        return isEmpty() ? null : files.get(0).getId();
    }
}
