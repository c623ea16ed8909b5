// Stand-in for the China Mobile mcloud SDK transfer listener
// (com.chinamobile.mcloud.api.trans.McloudTransListener); the SDK is not served by any registry.
package com.chinamobile.mcloud.api.trans;

import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.McloudParam;

/**
 * Hears a transfer, on the main thread: progress (paramLong {done, total}), then success (nodes
 * holds the transfer), error or canceled (nodes null).
 */
public interface McloudTransListener {
    int onMcloudTransEvent(Object invoker, McloudOperation operation, McloudEvent event, McloudParam param,
            McloudTransNode[] nodes);
}
