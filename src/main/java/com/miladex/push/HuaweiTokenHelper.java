package com.miladex.push;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.miladex.analytics.Analytics;
import com.miladex.util.Logger2;

/**
 * Asks Huawei push, through the connected HMS agent, for this phone's push token. The request's
 * own result only tells whether HMS took it; the token itself comes back from HMS to the push
 * receiver.
 */
public class HuaweiTokenHelper {

    public static void requestToken() {
        Logger2.logInfo("HMS get token start");
        Analytics.trackFlag("HMS_GET_TOKEN");
        HMSAgent.Push.getToken(new GetTokenHandler() {
            @Override
            public void onResult(int rtnCode) {
                Logger2.logInfo("HMS get token end: " + rtnCode);
                if (rtnCode != HMSAgent.RESULT_SUCCESS) {
                    Analytics.trackErrorWithParam("ERR_HMS_TOKEN", String.valueOf(rtnCode));
                }
            }
        });
    }
}
