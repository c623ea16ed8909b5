// Stand-in for the HMS agent's connect callback (com.huawei.android.hms.agent.common.handler.ConnectHandler);
// see HMSAgent.
package com.huawei.android.hms.agent.common.handler;

public interface ConnectHandler {
    /**
     * @param rst HMSAgent.RESULT_SUCCESS, or the reason the connect failed
     */
    void onConnect(int rst);
}
