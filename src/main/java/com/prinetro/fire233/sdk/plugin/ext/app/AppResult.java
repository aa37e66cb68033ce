/*
 * Wraps a plain message as a plugin result with empty second and third superclass arguments, and
 * returns the superclass's string data as its packaged result.
 */
package com.prinetro.fire233.sdk.plugin.ext.app;

import com.prinetro.fire233.sdk.plugin.core.GamePluginResult;

public class AppResult extends GamePluginResult {
    public AppResult(Status status, String message) {
        super(status, "", "",message);
    }
    @Override
    public String getPackageResultStr() {
        return getStrData();
    }
}
