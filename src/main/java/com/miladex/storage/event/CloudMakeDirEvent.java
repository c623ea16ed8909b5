package com.miladex.storage.event;

/**
 * The result of creating a cloud folder: 1 success, 2 failure, with the parent folder id and the
 * name asked for.
 */
public class CloudMakeDirEvent {
    int result;
    String parentId;
    String folderName;

    public CloudMakeDirEvent(int result, String parentId, String folderName) {
        this.result = result;
        this.parentId = parentId;
        this.folderName = folderName;
    }
}
