// Stand-in for the MCS SDK HTTP request base (com.huawei.mcs.base.request.McsBaseRequest); the SDK
// is not served by any registry. Requests go out through the HttpClient stand-in.
package com.huawei.mcs.base.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.base.constant.Constant;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.state.McsStateManager;
import com.huawei.tep.component.net.http.HttpClient;
import com.huawei.tep.component.net.http.HttpRequest;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A POST to the MCS server. Subclasses give the URL, body and client, and read the reply body
 * (mcsResponse) in onSuccess or parseResult/onError. The reply reaches the request through
 * handleHttpResponse/handleHttpFailure, and the outcome goes to the McsResponse callback.
 */
public abstract class McsBaseRequest extends McsRequest {
    private static final String TAG = "McsBaseRequest";

    protected Object invoker;
    protected McsResponse callback;
    /** Body of the last reply. */
    protected String mcsResponse;
    protected HttpClient mHttpClient;
    protected HttpRequest mHttpRequest;
    protected int curReqestID;
    protected String mRequestURL;
    protected final Map<String, String> mRequestHeadMap = new HashMap<String, String>();

    public McsBaseRequest(Object invoker, McsResponse callback) {
        this.invoker = invoker;
        this.callback = callback;
    }

    /** Reads a 2xx reply; setting result.mcsError turns the outcome into an error. */
    protected abstract int onSuccess();

    /** Called after a failed exchange, once result holds the error. */
    protected abstract int onError();

    protected abstract String getRequestBody() throws McsException;

    protected abstract HttpClient getHttpClient() throws McsException;

    protected abstract String getRequestUrl() throws McsException;

    /** Copies the server's error details from an error reply into result. */
    public abstract void parseResult();

    protected void setRequestHead() throws McsException {
        mRequestHeadMap.put("Accept", "application/json");
    }

    /**
     * Clears the last outcome and prepares URL, client and headers.
     */
    protected void preSend() throws McsException {
        result.clear();
        mcsResponse = null;
        mRequestURL = getRequestUrl();
        if (StringUtil.isNullOrEmpty(mRequestURL) || mRequestURL.startsWith("null")) {
            throw new McsException(McsError.IllegalInputParam, "server address is not set", 0);
        }
        mHttpClient = getHttpClient();
        setRequestHead();
    }

    protected HttpRequest createHttpRequest() throws McsException {
        String body = getRequestBody();
        return new HttpRequest("POST", mRequestURL, mRequestHeadMap,
                body == null ? null : body.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Stops the exchange; the callback hears nothing more from this request.
     */
    @Override
    public void cancel() {
        if (!McsStateManager.matchState(Constant.McsOperation.cancel, status)) {
            return;
        }
        if (mHttpClient != null) {
            mHttpClient.cancel(curReqestID);
        }
        status = McsStatus.canceled;
    }

    public void handleHttpResponse(int httpCode, String body) {
        if (status != McsStatus.running) {
            return;
        }
        result.httpCode = httpCode;
        mcsResponse = body;
        McsEvent event;
        if (httpCode >= 200 && httpCode < 300) {
            onSuccess();
            event = result.mcsError == null ? McsEvent.success : McsEvent.error;
        } else {
            result.mcsError = McsError.HttpError;
            result.mcsDesc = "HTTP " + httpCode;
            parseResult();
            onError();
            event = McsEvent.error;
        }
        status = event == McsEvent.success ? McsStatus.succeed : McsStatus.failed;
        Logger.d(TAG, "requestID = " + curReqestID + ", http " + httpCode + " -> " + event);
        callback.mcsCallback(invoker, this, event, null);
    }

    public void handleHttpFailure(Exception e) {
        if (status != McsStatus.running) {
            return;
        }
        result.mcsError = McsError.SocketError;
        result.mcsDesc = String.valueOf(e);
        onError();
        status = McsStatus.failed;
        callback.mcsCallback(invoker, this, McsEvent.error, null);
    }
}
