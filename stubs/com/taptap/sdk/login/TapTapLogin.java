package com.taptap.sdk.login;

import android.app.Activity;

import com.taptap.sdk.kit.internal.callback.TapTapCallback;

/**
 * Stand-in for the TapTap SDK's login, not the TapTap SDK: it keeps the scopes and the callback,
 * and the caller answers as the TapTap app would.
 */
public class TapTapLogin {
    public static String[] scopes;
    public static TapTapCallback<TapTapAccount> callback;

    public static void loginWithScopes(Activity activity, String[] scopes, TapTapCallback<TapTapAccount> callback) {
        TapTapLogin.scopes = scopes;
        TapTapLogin.callback = callback;
    }
}
