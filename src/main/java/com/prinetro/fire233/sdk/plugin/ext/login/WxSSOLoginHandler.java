/*
 * Runs a WeChat login in two steps and posts the outcome under "ssoLoginCallback". login registers
 * the app and sends an authorization request. The platform's reply must later be passed to
 * onHandleAuthResponse. On success that method exchanges the returned code for a token through
 * requestWXAccessTocken, and on denial, cancel or other errors it posts a failure or a cancel. The
 * app id and secret come from GameSDKAndroid or, with the four-argument constructor, from the
 * caller, and isSSOExt selects between them in both login and the token request.
 */
package com.prinetro.fire233.sdk.plugin.ext.login;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.prinetro.fire233.sdk.GameSDKAndroid;
import com.prinetro.fire233.sdk.plugin.core.GamePluginCallbackContext;
import com.prinetro.fire233.sdk.plugin.core.GamePluginResult;
import com.prinetro.fire233.sdk.util.ApiRequest;
import com.prinetro.fire233.sdk.util.Config;
import com.prinetro.fire233.sdk.util.LOG;

public class WxSSOLoginHandler extends SSOLoginHandler {
    private GamePluginCallbackContext mCallbackContext;
    private static final String AUTH_STATE = "prinetro";
    private IWXAPI mWXApi;
    /**
     * When true, wxId and wxKey replace the SDK-wide app id and secret, and only the four-argument
     * constructor sets it.
     */
    private boolean isSSOExt = false;
    private String  wxId;
    private String  wxKey;
    /**
     * This constructor leaves mCallbackContext null.
     */
    public WxSSOLoginHandler(Context context) {
        super(context);
        mWXApi = WXAPIFactory.createWXAPI(context, GameSDKAndroid.gethGameWXAppId());
    }
    public WxSSOLoginHandler(Context context,GamePluginCallbackContext callbackContext) {
        super(context);
        mWXApi = WXAPIFactory.createWXAPI(context, GameSDKAndroid.gethGameWXAppId());
        mCallbackContext = callbackContext;
    }
    public WxSSOLoginHandler(Context context,GamePluginCallbackContext callbackContext,String appId,String appKey) {
        super(context);
        mWXApi = WXAPIFactory.createWXAPI(context, appId);
        mCallbackContext = callbackContext;
        isSSOExt = true;
        wxKey = appKey;
        wxId  = appId;
    }
    @Override
    public void login() {
        super.login();
        // With no API or an empty app id, the method returns after the toast without posting any
        // result, so the caller receives no callback.
        if (mWXApi==null || TextUtils.isEmpty(isSSOExt ? wxId : GameSDKAndroid.gethGameWXAppId())){
            return;
        }
        // The app id is registered before every request. If sendReq returns false, a failure is
        // posted at once; if it returns true, the outcome arrives only through
        // onHandleAuthResponse.
        mWXApi.registerApp(isSSOExt ? wxId : GameSDKAndroid.gethGameWXAppId());
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = AUTH_STATE;
        if (!mWXApi.sendReq(req)) {
            onSSOLoginFail("weixin sso login error");
        }
    }
    @Override
    public void onHandleAuthResponse(Object wxResp) {
        // The argument must be a BaseResp or the cast throws ClassCastException, and responses of
        // any other command type are ignored.
        BaseResp resp = (BaseResp)wxResp;
        if (resp.getType()==ConstantsAPI.COMMAND_SENDAUTH) {
            SendAuth.Resp sendAuthResp = (SendAuth.Resp) resp;
            // ERR_OK hands the code to the token exchange and ERR_USER_CANCEL posts a cancel,
            // while denial or any other code posts a failure.
            if (sendAuthResp.errCode == BaseResp.ErrCode.ERR_OK) {
                requestWXAccessTocken(sendAuthResp.code);
            }else if (sendAuthResp.errCode==BaseResp.ErrCode.ERR_AUTH_DENIED){
                LOG.d("sso","weixin sso login error");
                onSSOLoginFail("weixin sso login error");
            }else if (sendAuthResp.errCode==BaseResp.ErrCode.ERR_USER_CANCEL){
                LOG.d("sso","weixin sso login cancel");
                onSSOLoginCancel("weixin sso login cancel");
            }else {
                onSSOLoginFail("weixin sso login error");
            }
        }
    }

    @Override
    public void onSSOLoginSuccess(String expires, String openId, String accessToken, String unionId) {
        GameSSOLoginResult.HGameSSOLoginResultData resultData = new GameSSOLoginResult.HGameSSOLoginResultData();
        resultData.setAccesstoken(accessToken);resultData.setExpiretime(expires);
        resultData.setUid(openId);resultData.setPlatform(SSO_WEIXIN);
        resultData.setUnionid(unionId);
        resultData.setCode(GamePluginResult.RESULT_CODE_SUCCESS);
        GameSSOLoginResult gamePluginResult = new GameSSOLoginResult(GamePluginResult.Status.SUCCESS,resultData);
        GameSDKAndroid.onPostResult("ssoLoginCallback",gamePluginResult);
    }

    @Override
    public void onSSOLoginFail(String errMsg) {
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
    /**
     * 微信登录第二步,用微信登录得到的WeiXin code换取access_token，然后响应微信权限的成功与否
     * @param weiXinCode WeiXin微信登录得到的WeiXin code
     */
    public void requestWXAccessTocken(String weiXinCode) {
        // An empty code returns without posting a result.
        if (TextUtils.isEmpty(weiXinCode)) {
            return;
        }
        // The request is asynchronous: its overridden callbacks, not this method, post the
        // outcome, each after first running the base behavior.
        ApiRequest<WXAuthToken> request = new ApiRequest<WXAuthToken>(mContext, new ApiRequest.WXTokenParser()){
            @Override
            protected void onSuccess(WXAuthToken result) {
                super.onSuccess(result);
                String access_token = result.getAccess_token();
                String openId       = result.getOpenid();
                String expire       = result.getExpires_in();
                String unionId      = result.getUnionid();
                // expires_in is passed as received from the token response, whereas the TapTap
                // handler passes an absolute timestamp.
                onSSOLoginSuccess(expire,openId,access_token,unionId);
            }
            @Override
            protected void onFail(int statusCode, String msg, String errorMsg) {
                super.onFail(statusCode, msg, errorMsg);
                onSSOLoginFail("weixin sso login error");
            }
        };
        WXAuthToken.Input tokenInput = new WXAuthToken.Input();
        tokenInput.setAppid(isSSOExt ? wxId : GameSDKAndroid.gethGameWXAppId());
        // The secret follows the same isSSOExt choice as the app id, so an extension handler
        // always pairs wxId with wxKey.
        tokenInput.setSecret(isSSOExt ? wxKey : GameSDKAndroid.gethGameWXAppSecret());
        tokenInput.setGrant_type("authorization_code");
        tokenInput.setCode(weiXinCode);
        // The response from Config.APP_WEIXIN_CALLBACK_URL is parsed by WXTokenParser into a
        // WXAuthToken before onSuccess sees it.
        request.callApi(Config.APP_WEIXIN_CALLBACK_URL, tokenInput, WXAuthToken.class);
    }
}
