/*
 * Runs a QQ login through the Tencent SDK and posts the outcome under "ssoLoginCallback". login
 * creates the SDK instance and starts the login with a BaseUiListener. The listener's completion,
 * error and cancel callbacks feed onSSOLoginSuccess, onSSOLoginFail and onSSOLoginCancel. Each of
 * those builds a GameSSOLoginResult and hands it to GameSDKAndroid.onPostResult.
 */
package com.prinetro.fire233.sdk.plugin.ext.login;

import android.app.Activity;
import android.content.Context;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.prinetro.fire233.sdk.GameSDKAndroid;
import com.prinetro.fire233.sdk.plugin.core.GamePluginCallbackContext;
import com.prinetro.fire233.sdk.plugin.core.GamePluginResult;
import com.prinetro.fire233.sdk.util.LOG;

import org.json.JSONException;
import org.json.JSONObject;

public class QQSSOLoginHandler extends SSOLoginHandler {
    private GamePluginCallbackContext mCallbackContext;
    private Tencent mTencent;
    public QQSSOLoginHandler(Context context,GamePluginCallbackContext callbackContext) {
        super(context);
        mCallbackContext = callbackContext;
    }
    @Override
    public void login() {
        super.login();
        // A new SDK instance is created on every login call. The context is cast to Activity on
        // the next line, so it must be an Activity or the cast throws ClassCastException.
        mTencent = Tencent.createInstance(GameSDKAndroid.gethGameQQAppId(),mContext);
        mTencent.login((Activity) mContext,GameSDKAndroid.gethGameQQScope(),new BaseUiListener());
    }

    @Override
    public void onSSOLoginSuccess(String expires, String openId, String accessToken, String unionId) {
        // The success payload tags the platform as SSO_QQ and carries openId as the uid.
        GameSSOLoginResult.HGameSSOLoginResultData resultData = new GameSSOLoginResult.HGameSSOLoginResultData();
        resultData.setAccesstoken(accessToken);resultData.setExpiretime(expires);
        resultData.setUid(openId);resultData.setPlatform(SSO_QQ);
        resultData.setUnionid(unionId);
        resultData.setCode(GamePluginResult.RESULT_CODE_SUCCESS);
        GameSSOLoginResult gamePluginResult = new GameSSOLoginResult(GamePluginResult.Status.SUCCESS,resultData);
        LOG.d("sso", "onSSOLoginSuccess");
        GameSDKAndroid.onPostResult("ssoLoginCallback",gamePluginResult);
    }
    @Override
    public void onSSOLoginFail(String errMsg) {
        // errMsg is not placed in the payload, so every failure posts the same "h5app" body with
        // the fail code and ERROR status.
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

    class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object response){
            // Only JSONObject responses are handled, and a response of any other type posts no
            // result.
            if(response instanceof JSONObject){
                JSONObject jo = (JSONObject) response;
                try {
                    // getString throws JSONException when a key is missing, which routes to the
                    // fail path instead of success.
                    String openId  = jo.getString("openid");
                    String expires = jo.getString("expires_in");
                    String accessToken = jo.getString("access_token");
                    // The QQ response supplies no union id here, so an empty string is passed and
                    // serializes as "unionid":"".
                    onSSOLoginSuccess(expires,openId,accessToken,"");
                } catch (JSONException e) {
                    e.printStackTrace();
                    onSSOLoginFail(e.getMessage());
                }
            }
        }
        @Override
        public void onError(UiError uiError) {
            onSSOLoginFail(uiError.errorMessage);
        }
        @Override
        public void onCancel() {
            onSSOLoginCancel("");
        }
    }
}
