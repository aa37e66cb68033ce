/*
 * Gson-mapped record of a game's id, URL, display, name and logo, with each field defaulting to 0
 * or an empty string so keys missing from the JSON stay non-null.
 */
package com.prinetro.fire233.sdk.plugin.ext.info;

import com.google.gson.annotations.SerializedName;

public class GameInfo {
    @SerializedName("gameId")
    public int gameId = 0;
    @SerializedName("gameUrl")
    public String gameUrl = "";
    @SerializedName("gameDisplay")
    public String gameDisplay = "";
    @SerializedName("gameName")
    public String gameName = "";
    @SerializedName("gameLogo")
    public String gameLogo = "";
}
