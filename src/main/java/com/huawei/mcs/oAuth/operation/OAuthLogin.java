/*
 * Runs an OAuth authorization-code login. exec() opens OAuthActivity with this object as its
 * dialog listener, and the activity reports back through onSuccess, onFail or onCancel. When a
 * code arrives, onSuccess reports progress, then fills and sends a GetToken request whose
 * McsResponse callback is this object's mcsCallback. A successful token reply is written to
 * McsConfig and saved. Every outcome reaches the McsOAuthListener through callback(). The fields
 * set in init are shared by the dialog, request and callback steps, so the constructor must have
 * run with preInit() true before exec() is called.
 */
package com.huawei.mcs.oAuth.operation;

import android.content.Context;
import android.os.Bundle;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.oauth.McsOAuthListener;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.oAuth.data.getToken.GetTokenInput;
import com.huawei.mcs.oAuth.request.GetToken;
import com.huawei.mcs.oAuth.ui.OAuthActivity;
import com.huawei.mcs.oAuth.ui.OAuthDialogListener;
import com.huawei.mcs.oAuth.util.OAuthLoginUtil;
import com.huawei.tep.utils.Logger;
import com.miladex.util.Logger2;

import java.util.HashMap;

public class OAuthLogin extends McsBaseOperation implements OAuthDialogListener {
    private static final String TAG = "OAuthLogin";

    private GetToken getToken;

    private Context mContext;

    private String mAppid;

    private String mAppkey;

    private String mRedirectUrl;

    private String mState;

    private McsOAuthListener mCallback;

    public OAuthLogin(Object invoker, McsOAuthListener mcsAuthCallBack, Context context, String appId, String appKey,
            String redirectUrl, String state) {
        init(invoker, mcsAuthCallBack, context, appId, appKey, redirectUrl, state);
    }

    /**
     * Fields are assigned only when preInit() returns true; otherwise getToken, mContext and the
     * credentials all stay null.
     */
    private void init(Object invoker, McsOAuthListener mcsAuthCallBack, Context context, String appId, String appKey,
            String redirectUrl, String state) {
        if (preInit()) {
            getToken = new GetToken(invoker, this);
            this.mInvoker = invoker;

            mCallback = mcsAuthCallBack;
            mContext = context;
            mAppid = appId;
            mAppkey = appKey;
            mRedirectUrl = redirectUrl;
            mState = state;
        }
    }

    @Override
    public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam param) {
        // Takes the request's own result object, so the error code and description that GetToken
        // set are what setCallback later forwards.
        result = request.result();
        if (event == McsEvent.success) {
            status = McsStatus.succeed;
            // write result to McsConfig.
            OAuthLoginUtil.oAuthClean();
            McsConfig.setString("user_token_oauth_access", getToken.output.accessToken);
            McsConfig.setString("user_token_oauth_refresh", getToken.output.refreshToken);
            // expiresIn is an int turned into text, so 3600 is stored as "3600". A reply without
            // expires_in stores "0", because GetToken reads that field with optInt.
            McsConfig.setString("user_token_expire", getToken.output.expiresIn + "");
            McsConfig.setString("user_oauth_appid", mAppid);
            McsConfig.setString("user_oauth_appkey", mAppkey);
            // The token reply parsed by GetToken carries no account, so fixed strings are stored
            // as the account and system id.
            McsConfig.setString("user_account", "thirdparty_anonymous_account");
            McsConfig.setString("user_sysid", "thirdparty_anonymous_id");
            OAuthLoginUtil.setLastTokenTime(System.currentTimeMillis());
            HashMap<String, String> map = new HashMap<String, String>();
            OAuthLoginUtil.addUserInfo2Map(map);
            OAuthLoginUtil.addServerInfo2Map(map);
            // save receives only the map built by the two OAuthLoginUtil helpers.
            McsConfig.save(map);
        }
        // Runs for every event, not just success, so errors from GetToken also reach the listener
        // with result's error and description.
        setCallback(event);
        return 0;
    }

    private void setCallback(McsEvent event) {
        McsParam param = new McsParam();
        // The listener gets a new, empty McsParam here rather than the request's param.
        callback(event, result.mcsError, result.mcsDesc, param);
    }

    @Override
    public void exec() {
        if (!preExec()) {
            return;
        }

        // Only launches OAuthActivity; nothing further happens until the activity calls one of the
        // OAuthDialogListener methods below.
        startOAuthDialog();
    }

    private void startOAuthDialog() {
        mContext.startActivity(OAuthActivity.newIntent(mContext, mAppid, mRedirectUrl, mState, this));
    }

    private void doGetToken(String authorizationCode) {
        // setRequest must come first, because GetToken builds both its body and its Basic header
        // from getToken.input.
        setRequest(authorizationCode);
        getToken.send();
    }

    private void setRequest(String authorizationCode) {
        GetTokenInput input = new GetTokenInput();
        // These are authorization-code grant fields: the code from the dialog, the same redirect
        // URI given to OAuthActivity, and appId/appKey as the client credentials. GetToken also
        // sends the credentials as Basic auth.
        input.grantType = "authorization_code";
        input.code = authorizationCode;
        input.redirectUri = mRedirectUrl;
        input.clientId = mAppid;
        input.clientKey = mAppkey;
        getToken.input = input;
    }

    private void dealError(McsError err, String msg) {
        status = McsStatus.failed;
        result.mcsDesc = msg;
        result.mcsError = err;

        // Passes a null param, unlike the empty McsParam used in setCallback.
        callback(McsEvent.error, err, msg, (McsParam) null);
    }

    @Override
    public void pause() {
        if (!prePause()) {
            return;
        }
        // Stops any token request in flight before the listener hears of the pause; getToken is
        // null when preInit() failed.
        if (null != getToken) {
            getToken.cancel();
        }
        callback(McsEvent.paused, (McsError) null, (String) null, (McsParam) null);
    }

    @Override
    public void cancel() {
        if (!preCancel()) {
            return;
        }

        if (getToken != null) {
            getToken.cancel();
        }

        callback(McsEvent.canceled, (McsError) null, (String) null, (McsParam) null);
    }

    @Override
    protected void callback(McsEvent mcsEvent, McsError mcsError, String mcsDesc, McsParam param) {
        // Only error events overwrite result, so progress, paused and canceled events keep
        // whatever result already held.
        if (mcsEvent == McsEvent.error) {
            result.mcsError = mcsError;
            result.mcsDesc = mcsDesc;
        }
        if (mCallback != null) {
            // The error is not passed here; it is left in result for the listener to read.
            mCallback.onMcsOAuthEvent(mInvoker, this, mcsEvent, param);
        }

        Logger2.logDebug(TAG, "callback: this.mInvoker" + mInvoker + " mcsEvent: " + mcsEvent, new Object[0]);
    }

    @Override
    public void onSuccess(String authorizationCode) {
        Logger.d(TAG, "recieved authorization code");

        // The progress param carries paramInt[0] = 1 and paramString[0] = the redirect URL. It is
        // sent before the token request starts.
        McsParam param = new McsParam();
        param.paramInt = new int[1];
        param.paramInt[0] = 1;
        param.paramString = new String[1];
        param.paramString[0] = mRedirectUrl;
        callback(McsEvent.progress, (McsError) null, (String) null, param);

        doGetToken(authorizationCode);
    }

    @Override
    public void onFail(Bundle errorInfo) {
        Logger2.logDebug(TAG, "get authorization code failed, errorInfo is " + errorInfo, new Object[0]);
        // The listener always gets McsError.McsError here; only error_description from the bundle
        // is passed on. A redirect without a code gives no bundle (see OAuthActivity.handleRedirectUrl).
        dealError(McsError.McsError, errorInfo == null ? null : errorInfo.getString("error_description"));
    }

    @Override
    public void onCancel() {
        Logger2.logDebug(TAG, "get authorization code failed, oAuthLogin is canceled.", new Object[0]);
        // Reports canceled without calling getToken.cancel() or changing status.
        callback(McsEvent.canceled, (McsError) null, (String) null, (McsParam) null);
    }
}
