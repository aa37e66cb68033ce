package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendAuth;

/**
 * Stand-in for the WeChat SDK's API, not the WeChat SDK: it keeps the registered app id and the sent request,
 * and the caller answers as the WeChat app would. A request is sent while wxAppInstalled holds.
 */
public class IWXAPI {
    public String registeredAppId;
    public SendAuth.Req sentReq;
    public boolean wxAppInstalled = true;

    public boolean registerApp(String appId) {
        registeredAppId = appId;
        return true;
    }
    public boolean sendReq(SendAuth.Req req) {
        sentReq = req;
        return wxAppInstalled;
    }
}
