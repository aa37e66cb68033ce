/*
 * Drives all three logins end to end in one Robolectric run and prints the JavaScript each one
 * delivers to the game's WebView. The SDK's own listeners are answered by hand, and WeChat's code
 * exchange goes to a local token server that the test starts.
 */
package com.prinetro.fire233.sdk.plugin.ext.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.prinetro.fire233.sdk.GameSDKAndroid;
import com.prinetro.fire233.sdk.plugin.core.GamePluginCallbackContext;
import com.prinetro.fire233.sdk.util.Config;
import com.taptap.sdk.login.AccessToken;
import com.taptap.sdk.login.TapTapAccount;
import com.taptap.sdk.login.TapTapLogin;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.util.Objects;

import standin.WxTokenServer;

/**
 * The library's example, run by Robolectric as the game app: mvn -q test -Dtest=SSOLoginExample
 * It logs in with QQ, WeChat and TapTap, answers each as that app would,
 * and prints each JavaScript call that the H5 game's WebView receives, its argument decoded.
 */
@RunWith(RobolectricTestRunner.class)
public class SSOLoginExample {
    private WebView webView;
    private String lastCall;

    /** waits until the WebView receives a JavaScript call other than previous, and returns it */
    static String awaitCall(WebView webView, String previous) throws InterruptedException {
        // Polls up to 200 times, 25 ms apart, so it waits about five seconds at most; idling the
        // main looper runs the evaluateJavascript posted by onPostResult. The sleep gives
        // ApiRequest's worker thread time to finish. If nothing new arrives, the old value comes
        // back unchanged.
        for (int i = 0; i < 200 && Objects.equals(previous, shadowOf(webView).getLastEvaluatedJavascript()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    private void printCall(String login) throws Exception {
        // Remembering the previous call makes each wait look for a change from it, so a call
        // already printed is not printed twice.
        lastCall = awaitCall(webView, lastCall);
        System.out.println(login + ": " + URLDecoder.decode(lastCall, "UTF-8"));
    }

    @Test
    public void run() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new WebView(game);
        GameSDKAndroid.init(game, webView);
        GamePluginCallbackContext callbackContext = new GamePluginCallbackContext();

        new QQSSOLoginHandler(game, callbackContext).login();
        // Answers the login as the QQ app would, through the listener that the handler gave to the
        // Tencent instance made last.
        Tencent.last.listener.onComplete(new JSONObject().put("openid", "qq-player").put("expires_in", "7776000").put("access_token", "qq-token"));
        printCall("QQ");

        // The server is started with the app id and secret read from the manifest, so the
        // handler's exchange passes its checks and gets a token made from "wx-code".
        WxTokenServer server = new WxTokenServer(GameSDKAndroid.gethGameWXAppId(), GameSDKAndroid.gethGameWXAppSecret());
        // Pointing the token URL at the local server has to happen before onHandleAuthResponse,
        // which posts the code to this address.
        Config.APP_WEIXIN_CALLBACK_URL = server.url();
        WxSSOLoginHandler wx = new WxSSOLoginHandler(game, callbackContext);
        wx.login();
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.errCode = BaseResp.ErrCode.ERR_OK;
        answer.code = "wx-code";
        wx.onHandleAuthResponse(answer);
        printCall("WeChat");
        server.stop();

        new TapSSOLoginHandler(game, callbackContext).login();
        // TapTapLogin keeps the callback passed in login, so it can only be answered after login
        // has run.
        TapTapLogin.callback.onSuccess(new TapTapAccount(new AccessToken("kid-1", "mac", "mac-key", "hmac-sha-1"), "tap-player", "tap-union"));
        printCall("TapTap");
    }
}
