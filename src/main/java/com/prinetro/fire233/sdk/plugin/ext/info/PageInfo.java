/*
 * Gson-mapped page settings holding a page type, a back-button flag and a display string, which
 * default to empty strings and false.
 */
package com.prinetro.fire233.sdk.plugin.ext.info;

import com.google.gson.annotations.SerializedName;

public class PageInfo {
    @SerializedName("pageType")
    public String pageType = "";
    @SerializedName("overBackButton")
    public boolean overBackButton = false;
    @SerializedName("display")
    public String display = "";
}
