// Stand-in for the China Mobile mcloud SDK notice listener (com.chinamobile.mcloud.api.McloudSdkListener);
// the SDK is not served by any registry.
package com.chinamobile.mcloud.api;

import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudParam;
import com.chinamobile.mcloud.api.base.McloudSdkType;

/**
 * Hears SDK-wide notices (see McloudSdkType), on the main thread.
 */
public interface McloudSdkListener {
    int onMcloudSdkEvent(McloudEvent event, McloudSdkType type, McloudParam param);
}
