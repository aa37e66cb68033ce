package com.prinetro.fire233.sdk.plugin.ext.login;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped pair of a login type string and an extra data string.
 */
public class SSOLoginExtArguments {
    @SerializedName("type")
    public String type;
    @SerializedName("extData")
    public String extData;
}
