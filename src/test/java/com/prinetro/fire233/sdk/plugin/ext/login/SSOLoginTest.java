/*
 * Checks, through Robolectric, what each SSO login handler hands the QQ, WeChat and TapTap SDKs
 * and the exact result it posts to the game's WebView. Successes, errors, cancels and failed
 * WeChat code exchanges are all covered. WeChat tests start a local token server and point
 * Config.APP_WEIXIN_CALLBACK_URL at it; tearDown stops it. Each result is read by waiting on the
 * WebView, decoding the single quoted argument and comparing its JSON keys.
 */
package com.prinetro.fire233.sdk.plugin.ext.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.prinetro.fire233.sdk.GameSDKAndroid;
import com.prinetro.fire233.sdk.plugin.core.GamePluginCallbackContext;
import com.prinetro.fire233.sdk.plugin.core.GamePluginResult;
import com.prinetro.fire233.sdk.plugin.ext.app.AppResult;
import com.prinetro.fire233.sdk.plugin.ext.info.GameInfo;
import com.prinetro.fire233.sdk.plugin.ext.info.PageInfo;
import com.prinetro.fire233.sdk.util.Config;
import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.kit.internal.exception.TapTapException;
import com.taptap.sdk.login.AccessToken;
import com.taptap.sdk.login.TapTapAccount;
import com.taptap.sdk.login.TapTapLogin;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.net.URLEncoder;

import standin.WxTokenServer;

@RunWith(RobolectricTestRunner.class)
public class SSOLoginTest {
    /**
     * These must equal the WEIXIN_APPID and WEIXIN_APPSECRET meta-data of the test manifest, which
     * the handler built without an explicit app id reads.
     */
    private static final String MANIFEST_WX_APPID = "wxsampleappid";
    private static final String MANIFEST_WX_SECRET = "samplewxappsecret";
    /**
     * One context is shared by every handler of a test, since the tests only look at what reaches
     * the WebView.
     */
    private final GamePluginCallbackContext callbackContext = new GamePluginCallbackContext();
    private Activity activity;
    private WebView webView;
    private WxTokenServer server;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new WebView(activity);
        // Each test starts with a fresh WebView registered with the SDK, so no call evaluated in
        // an earlier test can be mistaken for a new one.
        GameSDKAndroid.init(activity, webView);
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /** waits for the next JavaScript call that the game's WebView receives */
    private String received() throws InterruptedException {
        // A new WebView has no evaluated JavaScript, so waiting for a change from null returns the
        // first call that arrives.
        String js = SSOLoginExample.awaitCall(webView, null);
        // Swapping in another fresh WebView after each call lets the next received() wait from
        // null again, even when two results produce the same JavaScript.
        webView = new WebView(activity);
        GameSDKAndroid.init(activity, webView);
        return js;
    }

    /** the decoded argument of the next ssoLoginCallback call */
    private JSONObject loginResult() throws Exception {
        String js = received();
        assertTrue(js, js.startsWith("ssoLoginCallback('") && js.endsWith("')"));
        // Index 18 is the length of "ssoLoginCallback('", and the last two characters dropped are
        // "')". One URL-decode then gives the JSON the result packed.
        return new JSONObject(URLDecoder.decode(js.substring(18, js.length() - 2), "UTF-8"));
    }

    /** checks the next success that is posted to the game, and returns it */
    private JSONObject successPosted(String platform, String uid, String accessToken, String unionId) throws Exception {
        JSONObject result = loginResult();
        assertEquals(platform, result.getString("platform"));
        assertEquals(uid, result.getString("uid"));
        assertEquals(accessToken, result.getString("accesstoken"));
        assertEquals(unionId, result.getString("unionid"));
        // Every success must carry code 0 as a number, not as text, since getInt is used.
        assertEquals(GamePluginResult.RESULT_CODE_SUCCESS, result.getInt("code"));
        return result;
    }

    private static SendAuth.Resp wxAnswer(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        return resp;
    }

    private void startTokenServer(String appId, String secret) throws Exception {
        server = new WxTokenServer(appId, secret);
        // Every WeChat code exchange after this line posts to the local server.
        Config.APP_WEIXIN_CALLBACK_URL = server.url();
    }

    @Test
    public void qqLoginPostsItsTokenToTheGame() throws Exception {
        new QQSSOLoginHandler(activity, callbackContext).login();
        assertEquals("正在跳至第三方登录", ShadowToast.getTextOfLatestToast());
        // The manifest number comes back as the text "1100000000" because CommonUtils converts the
        // Integer with String.valueOf.
        assertEquals("1100000000", Tencent.last.appId); // aapt keeps this numeric meta-data as an Integer
        assertEquals("get_user_info", Tencent.last.scope);
        // expires_in is given as a number here, yet the game receives the text "7776000". QQ has
        // no unionid, so it is expected to be empty.
        Tencent.last.listener.onComplete(new JSONObject().put("openid", "qq-open").put("expires_in", 7776000).put("access_token", "qq token"));
        assertEquals("7776000", successPosted("QQ_APP", "qq-open", "qq token", "").getString("expiretime"));
    }

    @Test
    public void qqErrorAndCancelPostTheirCodes() throws Exception {
        new QQSSOLoginHandler(activity, callbackContext).login();
        Tencent.last.listener.onError(new UiError("network"));
        assertEquals(GamePluginResult.RESULT_CODE_FAIL, loginResult().getInt("code"));
        Tencent.last.listener.onCancel();
        assertEquals(GamePluginResult.RESULT_CODE_CANCEL, loginResult().getInt("code"));
    }

    @Test
    public void wxLoginExchangesTheCodeAndPostsTheToken() throws Exception {
        startTokenServer(MANIFEST_WX_APPID, MANIFEST_WX_SECRET);
        WxSSOLoginHandler handler = new WxSSOLoginHandler(activity, callbackContext);
        handler.login();
        // The handler registers with the manifest app id, and the scope and state checked next are
        // the ones sent in the WeChat request.
        assertEquals(MANIFEST_WX_APPID, WXAPIFactory.last.registeredAppId);
        assertEquals("snsapi_userinfo", WXAPIFactory.last.sentReq.scope);
        assertEquals("prinetro", WXAPIFactory.last.sentReq.state);
        handler.onHandleAuthResponse(wxAnswer(BaseResp.ErrCode.ERR_OK, "c1"));
        // The server builds its reply from the app id and code: for "c1" that is access token
        // "token-c1", openid "openid-wxsampleappid-c1", unionid "unionid-c1" and expires_in 7200,
        // which the game receives as "7200".
        assertEquals("7200", successPosted("WEIXIN", "openid-wxsampleappid-c1", "token-c1", "unionid-c1").getString("expiretime"));
    }

    @Test
    public void wxExtLoginUsesItsOwnAppIdAndSecret() throws Exception {
        startTokenServer("wxext", "extsecret");
        // The explicit id and secret must replace the manifest values; the server accepts only
        // "wxext" and "extsecret", so the "openid-wxext-c2" below proves both were used.
        WxSSOLoginHandler handler = new WxSSOLoginHandler(activity, callbackContext, "wxext", "extsecret");
        handler.login();
        assertEquals("wxext", WXAPIFactory.last.registeredAppId);
        handler.onHandleAuthResponse(wxAnswer(BaseResp.ErrCode.ERR_OK, "c2"));
        assertEquals("openid-wxext-c2", loginResult().getString("uid"));

        // An empty app id is expected to stop login before any request is sent through the API
        // made last.
        new WxSSOLoginHandler(activity, callbackContext, "", "extsecret").login();
        assertNull(WXAPIFactory.last.sentReq);
    }

    @Test
    public void wxUnsentDeniedCancelAndFailedExchangePostTheirCodes() throws Exception {
        // The server expects a secret the manifest does not hold, so every exchange in this test
        // gets WeChat's invalid appsecret reply.
        startTokenServer(MANIFEST_WX_APPID, "another secret");
        WxSSOLoginHandler handler = new WxSSOLoginHandler(activity, callbackContext);
        // This reaches the API the handler's constructor just made; sendReq then returns false and
        // login is expected to post a failure at once.
        WXAPIFactory.last.wxAppInstalled = false;
        handler.login();
        assertEquals(GamePluginResult.RESULT_CODE_FAIL, loginResult().getInt("code"));
        handler.onHandleAuthResponse(wxAnswer(BaseResp.ErrCode.ERR_AUTH_DENIED, null));
        assertEquals(GamePluginResult.RESULT_CODE_FAIL, loginResult().getInt("code"));
        handler.onHandleAuthResponse(wxAnswer(BaseResp.ErrCode.ERR_SENT_FAILED, null));
        assertEquals(GamePluginResult.RESULT_CODE_FAIL, loginResult().getInt("code"));
        handler.onHandleAuthResponse(wxAnswer(BaseResp.ErrCode.ERR_USER_CANCEL, null));
        assertEquals(GamePluginResult.RESULT_CODE_CANCEL, loginResult().getInt("code"));
        // WeChat's error reply, an HTTP error status and a server that is gone
        for (String url : new String[]{server.url(), server.url() + "/missing", null}) {
            if (url == null) {
                server.stop();
                server = null;
            } else {
                Config.APP_WEIXIN_CALLBACK_URL = url;
            }
            handler.onHandleAuthResponse(wxAnswer(BaseResp.ErrCode.ERR_OK, "c3"));
            // The URL is the assertion message, so a failure shows which case broke; null marks
            // the stopped server.
            assertEquals(url, GamePluginResult.RESULT_CODE_FAIL, loginResult().getInt("code"));
        }
    }

    @Test
    public void tapLoginPostsItsMacTokenToTheGame() throws Exception {
        TapSSOLoginHandler handler = new TapSSOLoginHandler(activity, callbackContext);
        // The TapTap options are checked right after construction, before login, so the
        // constructor is what passes the client id and token to TapTapSdk.init.
        assertEquals("sampletapclientid", TapTapSdk.options.clientId);
        assertEquals("sampletapclienttoken", TapTapSdk.options.clientToken);
        handler.login();
        assertEquals("basic_info", TapTapLogin.scopes[0]);
        long now = System.currentTimeMillis();
        TapTapLogin.callback.onSuccess(new TapTapAccount(new AccessToken("k1", "mac", "key 1", "hmac-sha-1"), "tap-open", "tap-union"));
        // The MAC token fields are joined as a query string ending with scopeSet=basic_info. The
        // expected value stays URL-encoded, since loginResult decodes the whole argument only
        // once.
        String macToken = URLEncoder.encode("kid=k1&token_type=mac&mac_key=key 1&mac_algorithm=hmac-sha-1&scopeSet=basic_info", "UTF-8");
        long expires = successPosted("TAP_APP", "tap-open", macToken, "tap-union").getLong("expiretime");
        long tenDays = 10 * 24 * 3600L * 1000;
        // The expiry must be ten days, 864,000,000 ms, after the moment just before onSuccess; the
        // one-minute window allows for how long the result takes to arrive.
        assertTrue(expires >= now + tenDays && expires < now + tenDays + 60000);
    }

    @Test
    public void tapFailureAndCancelPostTheirCodes() throws Exception {
        new TapSSOLoginHandler(activity, callbackContext).login();
        TapTapLogin.callback.onFail(new TapTapException("denied"));
        assertEquals(GamePluginResult.RESULT_CODE_FAIL, loginResult().getInt("code"));
        TapTapLogin.callback.onCancel();
        assertEquals(GamePluginResult.RESULT_CODE_CANCEL, loginResult().getInt("code"));
    }

    @Test
    public void appResultPostsItsMessageAsGiven() throws Exception {
        GameSDKAndroid.onPostResult("appCallback", new AppResult(GamePluginResult.Status.SUCCESS, "a b&c"));
        // AppResult posts its message without encoding, so the space and "&" reach the JavaScript
        // exactly as given.
        assertEquals("appCallback('a b&c')", received());
    }

    @Test
    public void modelsReadTheirJsonKeys() {
        Gson gson = new Gson();
        // Joining the fields into one string checks every key in a single assertion; 7 + "u" gives
        // "7u", so gameId must come back as the number 7.
        GameInfo game = gson.fromJson("{\"gameId\":7,\"gameUrl\":\"u\",\"gameDisplay\":\"d\",\"gameName\":\"n\",\"gameLogo\":\"l\"}", GameInfo.class);
        assertEquals(7 + "u" + "d" + "n" + "l", game.gameId + game.gameUrl + game.gameDisplay + game.gameName + game.gameLogo);
        PageInfo page = gson.fromJson("{\"pageType\":\"t\",\"overBackButton\":true,\"display\":\"d\"}", PageInfo.class);
        assertEquals("t" + true + "d", page.pageType + page.overBackButton + page.display);
        // Only type and extData are read here; "WEIXINx" shows both keys were bound.
        SSOLoginExtArguments arguments = gson.fromJson("{\"type\":\"WEIXIN\",\"extData\":\"x\"}", SSOLoginExtArguments.class);
        assertEquals("WEIXINx", arguments.type + arguments.extData);
    }
}
