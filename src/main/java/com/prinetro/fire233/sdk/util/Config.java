package com.prinetro.fire233.sdk.util;

public class Config {
    /** WeChat's OAuth2 address that trades a login code for an access token */
    public static String APP_WEIXIN_CALLBACK_URL = "https://api.weixin.qq.com/sns/oauth2/access_token";
}
