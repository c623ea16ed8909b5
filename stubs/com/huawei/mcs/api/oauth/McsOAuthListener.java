// Stand-in for the MCS SDK OAuth listener (com.huawei.mcs.api.oauth.McsOAuthListener); the SDK is
// not served by any registry.
package com.huawei.mcs.api.oauth;

import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.base.operation.McsBaseOperation;

/**
 * Receives the events of an OAuth operation. param may be null on error events.
 */
public interface McsOAuthListener {
    int onMcsOAuthEvent(Object invoker, McsBaseOperation operation, McsEvent event, McsParam param);
}
