package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the QQ SDK's entry point, not the QQ SDK: it keeps what the game hands it,
 * and the caller answers the login through listener as the QQ app would.
 */
public class Tencent {
    public static Tencent last;
    public final String appId;
    public String scope;
    public IUiListener listener;

    private Tencent(String appId) {
        this.appId = appId;
    }
    public static Tencent createInstance(String appId, Context context) {
        return last = new Tencent(appId);
    }
    public void login(Activity activity, String scope, IUiListener listener) {
        this.scope = scope;
        this.listener = listener;
    }
}
