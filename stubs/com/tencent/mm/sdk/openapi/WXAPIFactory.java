package com.tencent.mm.sdk.openapi;

import android.content.Context;

/** Stand-in for the WeChat SDK's factory; keeps the API it made last. */
public class WXAPIFactory {
    public static IWXAPI last;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return last = new IWXAPI();
    }
}
