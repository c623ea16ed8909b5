// Stand-in for the China Mobile mcloud SDK file entry (com.chinamobile.mcloud.api.file.McloudFileNode);
// the SDK is not served by any registry.
package com.chinamobile.mcloud.api.file;

import com.huawei.mcs.cloud.file.base.CatalogStore;

/**
 * A catalog (type document) or file of the cloud drive.
 */
public class McloudFileNode {
    public enum Type {
        /** A catalog (folder). */
        document,
        file
    }

    /** Listing order. */
    public enum Order {
        /** Newest first by creation time. */
        createdate_revers
    }

    /** How a listing treats the SDK's cache. */
    public enum SyncType {
        /** Lists the catalog afresh and renews its sync token. */
        forceSync
    }

    public Type type;
    public String id;
    public String name;
    /** Bytes, 0 for catalogs. */
    public long size;

    /** SDK internal: the node for a drive entry. */
    public static McloudFileNode from(CatalogStore.Entry entry) {
        McloudFileNode node = new McloudFileNode();
        node.type = entry.folder ? Type.document : Type.file;
        node.id = entry.id;
        node.name = entry.name;
        node.size = entry.size;
        return node;
    }
}
