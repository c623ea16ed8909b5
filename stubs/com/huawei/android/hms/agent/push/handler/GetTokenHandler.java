// Stand-in for the HMS agent's push token callback (com.huawei.android.hms.agent.push.handler.GetTokenHandler);
// see HMSAgent.
package com.huawei.android.hms.agent.push.handler;

public interface GetTokenHandler {
    /**
     * @param rtnCode HMSAgent.RESULT_SUCCESS when the request was taken, otherwise why not
     */
    void onResult(int rtnCode);
}
