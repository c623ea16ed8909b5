/*
 * Follows the same request flow as GetToken, aimed at the refreshToken endpoint. send() checks
 * state, then builds the HTTP request and queues it with a TokenCallback. onSuccess parses the
 * JSON reply into output, and parseResult moves OAuth error fields into result. The caller must
 * set input, including clientId and clientKey for the Basic header, before send(), and reads
 * output afterwards. Unlike GetToken, the parsed reply holds no refresh token.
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
import com.huawei.mcs.oAuth.data.refreshToken.RefreshTokenInput;
import com.huawei.mcs.oAuth.data.refreshToken.RefreshTokenOutput;
import com.huawei.mcs.oAuth.util.JsonUtils;
import com.huawei.mcs.util.Base64;
import com.huawei.tep.component.net.http.HttpClient;
import com.huawei.tep.utils.Logger;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: RefreshToken
 */
public class RefreshToken extends McsBaseRequest {
    private static final String TAG = "RefreshToken";

    public RefreshTokenInput input;

    public RefreshTokenOutput output;

    public RefreshToken(Object invoker, McsResponse mcscallback) {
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

    private RefreshTokenOutput parseObj(String response) throws JSONException {
        RefreshTokenOutput output = new RefreshTokenOutput();
        // refresh_token is not read here. Missing keys give "" for the strings and 0 for
        // expiresIn.
        JSONObject job = JsonUtils.newJSONObject(mcsResponse);
        output.accessToken = job.optString("access_token");
        output.tokenType = job.optString("token_type");
        output.expiresIn = job.optInt("expires_in");
        return output;
    }

    @Override
    protected int onError() {
        return 0;
    }

    @Override
    protected HttpClient getHttpClient() throws McsException {
        return new HttpClient("");
    }

    @Override
    public void send() {
        // When the state does not allow a start, nothing is sent. The error callback fires only if
        // ConfigUtil asks for conflicts to be reported.
        if (!McsStateManager.matchState(Constant.McsOperation.start, status)) {
            if (ConfigUtil.isNeedReportConflictStatus()) {
                result.mcsError = McsError.stateError;
                result.mcsDesc = "current state is " + status + ", can't send()";
                Logger.e(TAG, result.mcsDesc);
                callback.mcsCallback(invoker, this, McsEvent.error, null);
            }
            return;
        }

        // Set to running before the request is built; a McsException below moves it to failed and
        // reports the exception's error and message.
        status = McsStatus.running;
        try {
            preSend();

            mHttpRequest = createHttpRequest();

            if (null == mHttpClient) {
                throw new McsException(McsError.McsError, "httpClient is null", 0);
            }
            // Replies come back through a TokenCallback wrapping this request, and the client's
            // request id is kept in curReqestID.
            curReqestID = mHttpClient.addRequest(mHttpRequest, new TokenCallback(this));

            // Cleared after queueing, and again in the catch, so headers from this send do not
            // linger in the map.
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

            // Built as "clientId:clientKey" and Base64-encoded from UTF-8 bytes. For example,
            // "a:b" becomes "YTpi", which is sent as "Basic YTpi".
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
            // Without both values the Authorization header is omitted, and the request is still
            // sent.
            Logger.w(TAG, "setRequestHead: clientId or clientKey is null or empty.");
        }
    }

    @Override
    protected String getRequestUrl() throws McsException {
        // Shares the "addr_rif_https" host with GetToken and differs only in the path.
        return McsConfig.get("addr_rif_https") + "/oauthApp/OAuth2/refreshToken";
    }

    @Override
    protected String getRequestBody() throws McsException {
        // Only a null input is rejected here; pack() produces the form-urlencoded body from its
        // fields.
        if (null == input) {
            throw new McsException(McsError.IllegalInputParam, "input is null", 0);
        }

        return input.pack();
    }

    @Override
    public void parseResult() {
        // For {"error": "invalid_grant"}, serverCode becomes "invalid_grant" and mcsDesc is left
        // as it was. A body that is not JSON only logs a warning.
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
