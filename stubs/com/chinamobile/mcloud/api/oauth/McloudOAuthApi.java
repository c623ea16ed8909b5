// Stand-in for the China Mobile mcloud SDK OAuth API (com.chinamobile.mcloud.api.oauth.McloudOAuthApi);
// the SDK is not served by any registry. Sign-in runs the MCS OAuthLogin (login page, then the code
// exchange over HTTP); refresh sends the MCS RefreshToken request. Tokens are kept in McsConfig.
package com.chinamobile.mcloud.api.oauth;

import android.content.Context;
import android.text.TextUtils;

import com.chinamobile.mcloud.api.base.McloudError;
import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.McloudParam;
import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.api.base.McsResult;
import com.huawei.mcs.api.oauth.McsOAuthListener;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.oAuth.data.refreshToken.RefreshTokenInput;
import com.huawei.mcs.oAuth.operation.OAuthLogin;
import com.huawei.mcs.oAuth.request.RefreshToken;
import com.huawei.mcs.oAuth.util.OAuthLoginUtil;

import java.util.HashMap;

public class McloudOAuthApi {

    private abstract static class OAuthOperation extends McloudOperation {
        private final McloudOAuthListener listener;

        OAuthOperation(Object invoker, McloudOAuthListener listener) {
            super(invoker);
            this.listener = listener;
        }

        @Override
        protected void deliver(McloudEvent event, McloudParam param) {
            if (listener != null) {
                listener.onMcloudOAuthEvent(invoker, this, event, param);
            }
        }

        void failWith(McsResult mcs) {
            fail(toMcloudError(mcs.mcsError), mcs.mcsDesc, mcs.httpCode);
        }
    }

    /**
     * Opens the login page in context; success means the tokens are stored.
     */
    public McloudOperation oAuthLogin(Object invoker, McloudOAuthListener listener, final Context context,
            final String appId, final String appKey, final String redirectUrl, final String state) {
        return new OAuthOperation(invoker, listener) {
            private OAuthLogin login;

            @Override
            protected void doWork() {
                login = new OAuthLogin(invoker, new McsOAuthListener() {
                    @Override
                    public int onMcsOAuthEvent(Object inv, McsBaseOperation operation, McsEvent event, McsParam param) {
                        switch (event) {
                            case success:
                                succeed(toMcloudParam(param));
                                break;
                            case error:
                                failWith(operation.result());
                                break;
                            case progress:
                                progress(toMcloudParam(param));
                                break;
                            case canceled:
                                canceled();
                                break;
                            default:
                                break;
                        }
                        return 0;
                    }
                }, context, appId, appKey, redirectUrl, state);
                login.exec();
            }

            @Override
            protected void onCancel() {
                if (login != null) {
                    login.cancel();
                }
            }
        };
    }

    /**
     * Gets a new access token with the stored refresh token. Without force, a token that has not
     * expired is kept and the operation succeeds at once.
     */
    public McloudOperation oAuthRefresh(Object invoker, McloudOAuthListener listener, final boolean force) {
        return new OAuthOperation(invoker, listener) {
            private RefreshToken request;

            @Override
            protected void doWork() {
                if (!force && oAuthState() == 1) {
                    succeed(new McloudParam());
                    return;
                }
                String refresh = McsConfig.get("user_token_oauth_refresh");
                if (TextUtils.isEmpty(refresh)) {
                    fail(McloudError.NotLogin, "no refresh token");
                    return;
                }
                request = new RefreshToken(invoker, new McsResponse() {
                    @Override
                    public int mcsCallback(Object inv, McsRequest req, McsEvent event, McsParam param) {
                        if (event == McsEvent.success) {
                            McsConfig.setString("user_token_oauth_access", request.output.accessToken);
                            McsConfig.setString("user_token_expire", request.output.expiresIn + "");
                            OAuthLoginUtil.setLastTokenTime(System.currentTimeMillis());
                            HashMap<String, String> map = new HashMap<String, String>();
                            OAuthLoginUtil.addUserInfo2Map(map);
                            McsConfig.save(map);
                            succeed(new McloudParam());
                        } else if (event == McsEvent.error) {
                            failWith(req.result());
                        }
                        return 0;
                    }
                });
                RefreshTokenInput input = new RefreshTokenInput();
                input.grantType = "refresh_token";
                input.refreshToken = refresh;
                input.clientId = McsConfig.get("user_oauth_appid");
                input.clientKey = McsConfig.get("user_oauth_appkey");
                request.input = input;
                request.send();
            }

            @Override
            protected void onCancel() {
                if (request != null) {
                    request.cancel();
                }
            }
        };
    }

    /**
     * Signs out: forgets the stored tokens.
     */
    public void oAuthClean() {
        OAuthLoginUtil.oAuthClean();
    }

    /**
     * 0 signed out, 1 signed in, 2 signed in but the access token has expired.
     */
    public int oAuthState() {
        if (TextUtils.isEmpty(McsConfig.get("user_token_oauth_access"))) {
            return 0;
        }
        long expiresIn;
        try {
            expiresIn = Long.parseLong(McsConfig.get("user_token_expire"));
        } catch (NumberFormatException e) {
            expiresIn = 0L;
        }
        // "0" means the server gave no lifetime: the token does not expire on our side.
        if (expiresIn > 0 && System.currentTimeMillis() > OAuthLoginUtil.getLastTokenTime() + expiresIn * 1000L) {
            return 2;
        }
        return 1;
    }

    static McloudError toMcloudError(McsError error) {
        if (error == null) {
            return McloudError.McloudError;
        }
        try {
            return McloudError.valueOf(error.name());
        } catch (IllegalArgumentException e) {
            return McloudError.McloudError;
        }
    }

    static McloudParam toMcloudParam(McsParam mcs) {
        McloudParam param = new McloudParam();
        if (mcs != null) {
            param.paramInt = mcs.paramInt;
        }
        return param;
    }
}
