package com.taptap.sdk.core;

import android.content.Context;

/** Stand-in for the TapTap SDK's entry point, not the TapTap SDK: it keeps the options it was started with. */
public class TapTapSdk {
    public static TapTapSdkOptions options;

    public static void init(Context context, TapTapSdkOptions options) {
        TapTapSdk.options = options;
    }
}
