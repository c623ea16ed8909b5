// Stand-in for the China Mobile mcloud SDK OAuth listener
// (com.chinamobile.mcloud.api.oauth.McloudOAuthListener); the SDK is not served by any registry.
package com.chinamobile.mcloud.api.oauth;

import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.McloudParam;

/**
 * Hears a sign-in or token refresh, on the main thread.
 */
public interface McloudOAuthListener {
    int onMcloudOAuthEvent(Object invoker, McloudOperation operation, McloudEvent event, McloudParam param);
}
