/*
 * Carries the outcome of a third-party login as a plugin result whose data string is JSON. One
 * constructor takes success data and the other takes failure data. Each calls toJsonString on its
 * argument at once, so the argument must be non-null or a NullPointerException is thrown. The
 * packaged result string is whatever getEncodeData returns for that JSON.
 */
package com.prinetro.fire233.sdk.plugin.ext.login;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.prinetro.fire233.sdk.plugin.core.GamePluginResult;

public class GameSSOLoginResult extends GamePluginResult {
    public GameSSOLoginResult(Status status, HGameSSOLoginResultData hGameSSOLoginResultData) {
        // Passes null for the two middle superclass arguments, so only the status and the JSON
        // reach the result.
        super(status, null, null, hGameSSOLoginResultData.toJsonString());
    }
    public GameSSOLoginResult(Status status,HGameSSOLoginFailData hGameSSOLoginFailData) {
        super(status, null, null, hGameSSOLoginFailData.toJsonString());
    }
    @Override
    public String getPackageResultStr() {
        return getEncodeData();
    }
    public static class HGameSSOLoginResultData{
        String jsonStr;
        @SerializedName("accesstoken")
        String accesstoken;
        @SerializedName("expiretime")
        String expiretime;
        @SerializedName("uid")
        String uid;
        @SerializedName("platform")
        String platform;
        @SerializedName("unionid")
        String unionid;
        @SerializedName("code")
        int code;
        public HGameSSOLoginResultData(String jsonStr){
            this.jsonStr = jsonStr;
        }
        public HGameSSOLoginResultData(){
        }
        public void setAccesstoken(String accesstoken){
            this.accesstoken = accesstoken;
        }
        public void setExpiretime(String expiretime){
            this.expiretime = expiretime;
        }
        public void setUid(String uid){
            this.uid = uid;
        }
        public void setPlatform(String platform){
            this.platform = platform;
        }
        public void setUnionid(String unionid){
            this.unionid = unionid;
        }
        public void setCode(int code){
            this.code = code;
        }
        /**
         * Returns jsonStr verbatim when it was supplied, and otherwise serializes the fields with
         * Gson. Gson drops null fields, so a handler that passes unionId "" yields "unionid":"",
         * while null leaves the key out.
         */
        public String toJsonString(){
            if (!TextUtils.isEmpty(jsonStr))
                return jsonStr;
            return new Gson().toJson(this,getClass());
        }
    }
    public static class HGameSSOLoginFailData{
        @SerializedName("_from")
        String _from;
        @SerializedName("code")
        int code;

        public HGameSSOLoginFailData(String from, int code){
            this.code = code;
            _from = from;
        }
        public String toJsonString(){
            // Produces, for example, {"_from":"h5app","code":<fail code>}, and the same shape
            // serves both failure and cancel.
            return new Gson().toJson(this,getClass());
        }
    }

}
