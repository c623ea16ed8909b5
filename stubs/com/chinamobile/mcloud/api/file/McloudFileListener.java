// Stand-in for the China Mobile mcloud SDK file listener
// (com.chinamobile.mcloud.api.file.McloudFileListener); the SDK is not served by any registry.
package com.chinamobile.mcloud.api.file;

import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.McloudParam;

/**
 * Hears a file operation, on the main thread. nodes holds the listed, created or moved entries
 * on success, and is null otherwise.
 */
public interface McloudFileListener {
    int onMcloudFileEvent(Object invoker, McloudOperation operation, McloudEvent event, McloudParam param,
            McloudFileNode[] nodes);
}
