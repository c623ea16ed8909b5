/*
 * Exchanges an authorization code for tokens at the getToken endpoint and parses the JSON reply.
 * send() checks the request state and builds the HTTP request. It then queues the request with a
 * TokenCallback, and reports state or build failures to the McsResponse callback directly. A good
 * reply fills output in onSuccess, while parseResult copies OAuth error fields into result. input
 * must be set before send(), and the caller reads output afterwards.
 */
package com.huawei.mcs.oAuth.request;

import android.text.TextUtils;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.base.config.ConfigUtil;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.Constant;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.base.state.McsStateManager;
import com.huawei.mcs.oAuth.data.getToken.GetTokenInput;
import com.huawei.mcs.oAuth.data.getToken.GetTokenOutput;
import com.huawei.mcs.oAuth.util.JsonUtils;
import com.huawei.mcs.util.Base64;
import com.huawei.tep.component.net.http.HttpClient;
import com.huawei.tep.utils.Logger;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class GetToken extends McsBaseRequest {
    private static final String TAG = "GetToken";

    public GetTokenInput input;

    public GetTokenOutput output;

    public GetToken(Object invoker, McsResponse mcscallback) {
        super(invoker, mcscallback);
    }

    @Override
    protected int onSuccess() {
        try {
            output = parseObj(mcsResponse);
            Logger.i(TAG, "parse() success");
        } catch (Exception e) {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "Parsing xml to ticketResult failed";
            Logger.e(TAG, "parse(), exception = " + e);
        }
        return 0;
    }

    private GetTokenOutput parseObj(String response) throws JSONException {
        GetTokenOutput output = new GetTokenOutput();
        JSONObject job = JsonUtils.newJSONObject(mcsResponse);
        // optString and optInt do not throw for missing keys: an absent field comes out as "" or
        // 0, so only newJSONObject can make this method throw.
        output.accessToken = job.optString("access_token");
        output.refreshToken = job.optString("refresh_token");
        output.tokenType = job.optString("token_type");
        output.expiresIn = job.optInt("expires_in");
        return output;
    }

    @Override
    protected int onError() {
        return 0;
    }

    @Override
    protected String getRequestBody() throws McsException {
        // A null input fails with IllegalInputParam. Otherwise pack() supplies the body that is
        // sent under the form-urlencoded content type.
        if (null == input) {
            throw new McsException(McsError.IllegalInputParam,
                    "input is null or input.grantType is null or empty", 0);
        }
        return input.pack();
    }

    @Override
    protected HttpClient getHttpClient() throws McsException {
        // Each call builds a new HttpClient.
        return new HttpClient("");
    }

    @Override
    protected String getRequestUrl() throws McsException {
        // The host comes from the "addr_rif_https" config entry; only the path differs from
        // RefreshToken.
        return McsConfig.get("addr_rif_https") + "/oauthApp/OAuth2/getToken";
    }

    @Override
    public void send() {
        // When the current state does not allow a start, nothing is sent. The error callback fires
        // only if ConfigUtil asks for conflicts to be reported; otherwise the call returns
        // silently.
        if (!McsStateManager.matchState(Constant.McsOperation.start, status)) {
            if (ConfigUtil.isNeedReportConflictStatus()) {
                result.mcsError = McsError.stateError;
                result.mcsDesc = "current state is " + status + ", can't send()";
                Logger.e(TAG, result.mcsDesc);
                callback.mcsCallback(invoker, this, McsEvent.error, null);
            }
            return;
        }

        // Set to running before the request is built; a McsException below moves it to failed.
        status = McsStatus.running;
        try {
            preSend();

            mHttpRequest = createHttpRequest();

            if (null == mHttpClient) {
                throw new McsException(McsError.McsError, "httpClient is null", 0);
            }
            // Replies come back through a TokenCallback wrapping this request, and the id returned
            // by the client is kept in curReqestID.
            curReqestID = mHttpClient.addRequest(mHttpRequest, new TokenCallback(this));

            // Headers are cleared once the request is queued, and also in the catch, so the map
            // carries no headers into a later send().
            mRequestHeadMap.clear();
            Logger.d(TAG, "MCSRequestID, send" + ", requestID = " + curReqestID + "; url = " + mRequestURL);
        } catch (McsException e) {
            status = McsStatus.failed;
            result.mcsError = e.mcsError;
            result.mcsDesc = e.getMessage();
            mRequestHeadMap.clear();
            Logger.e(TAG, "McsException occurs, e = " + e.getMessage());
            callback.mcsCallback(invoker, this, McsEvent.error, null);
        }
    }

    @Override
    protected void setRequestHead() throws McsException {
        super.setRequestHead();

        // Content-Type
        mRequestHeadMap.put("Content-Type", "application/x-www-form-urlencoded");

        // Authorization
        if (!TextUtils.isEmpty(input.clientId) && !TextUtils.isEmpty(input.clientKey)) {

            // The Basic auth value is "clientId:clientKey" as UTF-8 bytes, Base64-encoded. For
            // example, id "a" and key "b" give "a:b", which encodes to "YTpi".
            String clientIdAndPassword = input.clientId + ":" + input.clientKey;

            String authoragigonValue = null;
            try {
                authoragigonValue = Base64.encodeToString(clientIdAndPassword.getBytes("UTF-8"), 2);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                // Falls back to the platform default charset if UTF-8 is reported as unsupported.
                authoragigonValue = Base64.encodeToString(clientIdAndPassword.getBytes(), 2);
            }

            mRequestHeadMap.put("Authorization", "Basic " + authoragigonValue);

        } else {
            // Without both values the Authorization header is left out, and the request still goes
            // ahead.
            Logger.w(TAG, "setRequestHead: clientId or clientKey is null or empty.");
        }
    }

    /**
     * {"error": "invalid_request", "error_description": "Invalid
     * authorization code"}
     */
    @Override
    public void parseResult() {
        // Tracing the example above gives serverCode "invalid_request" and mcsDesc "Invalid
        // authorization code". A missing key leaves that result field unchanged, and a body that
        // is not JSON only logs a warning.
        try {
            JSONObject jsonObject = JsonUtils.newJSONObject(mcsResponse);

            String errorCode = null;
            String errorDesc = null;
            if (jsonObject.has("error")) {
                errorCode = jsonObject.optString("error");
            }

            if (jsonObject.has("error_description")) {
                errorDesc = jsonObject.optString("error_description");
            }
            if (errorCode != null) {
                result.serverCode = errorCode;
            }
            if (errorDesc != null) {
                result.mcsDesc = errorDesc;
            }
        } catch (JSONException e) {
            Logger.w(TAG, "parse error when parsing errorCode and errorDesc", e);
        }
    }
}
