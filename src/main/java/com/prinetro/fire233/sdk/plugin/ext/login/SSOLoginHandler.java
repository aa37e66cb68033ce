/*
 * Base for the third-party login handlers: it holds the context, shows a short toast when a login
 * starts, and declares the callbacks each platform handler implements.
 */
package com.prinetro.fire233.sdk.plugin.ext.login;

import android.content.Context;
import android.widget.Toast;

public abstract class SSOLoginHandler {
    /**
     * Platform tags that the handlers write into the result's platform field.
     */
    public static final String SSO_WEIXIN  = "WEIXIN";
    public static final String SSO_QQ      = "QQ_APP";
    public static final String SSO_WEIBO   = "WEIBO_APP";
    public static final String SSO_TAP     = "TAP_APP";
    public static final String SSO_TENCENT = "TENCENT";
    public Context mContext;
    public SSOLoginHandler(Context context){
        mContext = context;
    }
    public void login(){
        // Subclasses call this first, so the toast appears before the platform login is launched.
        Toast.makeText(mContext,"正在跳至第三方登录",Toast.LENGTH_SHORT).show();
    }
    public abstract void onSSOLoginSuccess(String expires,String openId,String accessToken,String unionId);
    public abstract void onSSOLoginFail(String errMsg);
    public abstract void onSSOLoginCancel(String cancelMsg);
    public abstract void onHandleAuthResponse(Object resp);
}
