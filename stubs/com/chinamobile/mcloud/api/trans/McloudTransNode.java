// Stand-in for the China Mobile mcloud SDK transfer entry (com.chinamobile.mcloud.api.trans.McloudTransNode);
// the SDK is not served by any registry.
package com.chinamobile.mcloud.api.trans;

import com.chinamobile.mcloud.api.file.McloudFileNode;

/**
 * One transfer and the drive file it concerns.
 */
public class McloudTransNode {
    /** How a transfer treats an earlier, unfinished one of the same file. */
    public enum Oper {
        /** Goes on from where the earlier transfer stopped. */
        RESUME
    }

    public McloudFileNode file;
}
