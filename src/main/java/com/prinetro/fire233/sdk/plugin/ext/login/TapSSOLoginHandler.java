/*
 * Runs a TapTap login and posts the outcome under "ssoLoginCallback". The constructor reads the
 * client id and token from the manifest and initializes the TapTap SDK, so it must run before
 * login. login requests the basic_info scope. Its callback turns the account into the arguments of
 * onSSOLoginSuccess, or reports failure or cancel. Each of these posts a GameSSOLoginResult
 * through GameSDKAndroid.onPostResult.
 */
package com.prinetro.fire233.sdk.plugin.ext.login;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.core.TapTapSdkOptions;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;
import com.taptap.sdk.login.AccessToken;
import com.taptap.sdk.login.TapTapAccount;
import com.taptap.sdk.login.TapTapLogin;
import com.prinetro.fire233.sdk.GameSDKAndroid;
import com.prinetro.fire233.sdk.plugin.core.GamePluginCallbackContext;
import com.prinetro.fire233.sdk.plugin.core.GamePluginResult;
import com.prinetro.fire233.sdk.util.CommonUtils;
import com.prinetro.fire233.sdk.util.LOG;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class TapSSOLoginHandler extends SSOLoginHandler {
    private GamePluginCallbackContext mCallbackContext;
    private Activity mActivity;
    public TapSSOLoginHandler(Context context,GamePluginCallbackContext callbackContext) {
        super(context);
        // The context must be an Activity, otherwise this cast throws ClassCastException.
        mActivity = (Activity)context;
        mCallbackContext = callbackContext;
        String taptapClientId = CommonUtils.getStringValueFromManifest("TAPTAP_CLIENTID",context);
        String taptapClientToken = CommonUtils.getStringValueFromManifest("TAPTAP_CLIENTTOKEN",context);
        Log.d("sss","clientId:"+taptapClientId);
        TapTapSdkOptions options = new TapTapSdkOptions(taptapClientId, taptapClientToken, 0);
        options.setEnableLog(false);
        TapTapSdk.init(context, options);
    }
    @Override
    public void login() {
        super.login();
        String[] permissions = {"basic_info"};
        // The result arrives asynchronously in one of the three callbacks below.
        TapTapLogin.loginWithScopes(mActivity , permissions, new TapTapCallback<TapTapAccount>() {
            @Override
            public void onSuccess(TapTapAccount account) {
                AccessToken accessToken = account.getAccessToken();
                // MAC token fields joined as a query string, then URL-encoded
                String accessQuery = "";
                try {
                    // For kid k1 and token type mac, the string starts kid=k1&token_type=mac and
                    // encodes to kid%3Dk1%26token_type%3Dmac…, so the whole query travels as a
                    // single field value.
                    accessQuery = "kid=" + accessToken.getKid() + "&token_type=" + accessToken.getTokenType()
                            + "&mac_key=" + accessToken.getMacKey() + "&mac_algorithm=" + accessToken.getMacAlgorithm()
                            +"&scopeSet=basic_info";
                    accessQuery = URLEncoder.encode(accessQuery,"UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // If encoding throws, accessQuery keeps the unencoded string already assigned
                    // above. UTF-8 is a charset every Java platform must support, so this path is
                    // not expected.
                    e.printStackTrace();
                }
                String openId = account.getOpenId();
                // The account gives no expiry here, so a fixed ten days in epoch milliseconds is
                // added: 10*24*3600*1000 = 864,000,000, so a login at 1,000,000 ms yields
                // "865000000".
                String expires = (System.currentTimeMillis()+10*24*3600L*1000)+"";
                String unionId = account.getUnionId();
                // The encoded query string, not a bare token, is sent in the accesstoken field.
                onSSOLoginSuccess(expires,openId,accessQuery,unionId);
            }
            @Override
            public void onFail(TapTapException exception) {
                onSSOLoginFail("tap sso login error:"+exception.getMessage());
            }
            @Override
            public void onCancel() {
                onSSOLoginCancel("tap sso login cancel");
            }
        });
    }

    @Override
    public void onSSOLoginSuccess(String expires, String openId, String accessToken, String unionId) {
        GameSSOLoginResult.HGameSSOLoginResultData resultData = new GameSSOLoginResult.HGameSSOLoginResultData();
        resultData.setAccesstoken(accessToken);resultData.setExpiretime(expires);
        resultData.setUid(openId);resultData.setPlatform(SSO_TAP);
        resultData.setUnionid(unionId);
        resultData.setCode(GamePluginResult.RESULT_CODE_SUCCESS);
        GameSSOLoginResult gamePluginResult = new GameSSOLoginResult(GamePluginResult.Status.SUCCESS,resultData);
        LOG.d("sso", "onSSOLoginSuccess");
        GameSDKAndroid.onPostResult("ssoLoginCallback",gamePluginResult);
    }

    @Override
    public void onSSOLoginFail(String errMsg) {
        // errMsg, including the exception text built in onFail, is not put into the payload.
        // Failure and cancel differ only in their code and status.
        GameSSOLoginResult.HGameSSOLoginFailData resultData = new GameSSOLoginResult.HGameSSOLoginFailData("h5app",GamePluginResult.RESULT_CODE_FAIL);
        GameSSOLoginResult gamePluginResult = new GameSSOLoginResult(GamePluginResult.Status.ERROR,resultData);
        GameSDKAndroid.onPostResult("ssoLoginCallback",gamePluginResult);
    }

    @Override
    public void onSSOLoginCancel(String cancelMsg) {
        GameSSOLoginResult.HGameSSOLoginFailData resultData = new GameSSOLoginResult.HGameSSOLoginFailData("h5app",GamePluginResult.RESULT_CODE_CANCEL);
        GameSSOLoginResult gamePluginResult = new GameSSOLoginResult(GamePluginResult.Status.CANCEL,resultData);
        GameSDKAndroid.onPostResult("ssoLoginCallback",gamePluginResult);
    }

    @Override
    public void onHandleAuthResponse(Object resp) {
    }
}
