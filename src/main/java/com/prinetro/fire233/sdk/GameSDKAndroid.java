package com.prinetro.fire233.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.prinetro.fire233.sdk.plugin.core.GamePluginResult;
import com.prinetro.fire233.sdk.util.CommonUtils;
import com.prinetro.fire233.sdk.util.LOG;

/**
 * The SDK's entry point: the game calls init with the WebView that shows the H5 game,
 * and the handlers post their results to that game through onPostResult.
 */
public class GameSDKAndroid {
    private static Activity mActivity;
    private static WebView mWebView;
    private static String hGameQQAppId;
    private static String hGameQQScope;
    private static String hGameWXAppId;
    private static String hGameWXAppSecret;

    public static void init(Activity activity, WebView webView) {
        mActivity = activity;
        mWebView = webView;
        hGameQQAppId     = CommonUtils.getStringValueFromManifest("QQ_APPID", activity);
        hGameQQScope     = CommonUtils.getStringValueFromManifest("QQ_SCOPE", activity);
        hGameWXAppId     = CommonUtils.getStringValueFromManifest("WEIXIN_APPID", activity);
        hGameWXAppSecret = CommonUtils.getStringValueFromManifest("WEIXIN_APPSECRET", activity);
    }
    public static String gethGameQQAppId() {return hGameQQAppId;}
    public static String gethGameQQScope() {return hGameQQScope;}
    public static String gethGameWXAppId() {return hGameWXAppId;}
    public static String gethGameWXAppSecret() {return hGameWXAppSecret;}

    /**
     * calls the game's JavaScript function callbackName with the result, on the main thread
     */
    public static void onPostResult(String callbackName, GamePluginResult result) {
        final String js = callbackName + "('" + result.getPackageResultStr() + "')";
        LOG.d("GameSDKAndroid", js);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mWebView.evaluateJavascript(js, null);
            }
        });
    }
}
