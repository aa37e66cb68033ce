/*
 * Models the WeChat access-token exchange: the outer class is the Gson-mapped token response, and
 * Input collects the form parameters for the request. Each Input setter stores its value and also
 * records the parameter name in inputMap. buildEntity then emits only the recorded parameters as a
 * UTF-8 url-encoded form body. WxSSOLoginHandler fills an Input with the app id, secret, code and
 * grant type, and reads the access token, open id, expiry and union id back from the parsed
 * response.
 */
package com.prinetro.fire233.sdk.plugin.ext.login;

import com.google.gson.annotations.SerializedName;
import com.prinetro.fire233.sdk.model.InputBuilder;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class WXAuthToken {
    @SerializedName("access_token")
    private String access_token = "";
    @SerializedName("expires_in")
    private String expires_in   = "";
    @SerializedName("refresh_token")
    private String refresh_token= "";
    @SerializedName("openid")
    private String openid       = "";
    @SerializedName("scope")
    private String scope        = "";
    @SerializedName("unionid")
    private String unionid      = "";
    public String getAccess_token() {return access_token;}
    public void setAccess_token(String access_token) {this.access_token = access_token;}
    public String getExpires_in() {return expires_in;}
    public void setExpires_in(String expires_in) {this.expires_in = expires_in;}
    public String getRefresh_token() {return refresh_token;}
    public void setRefresh_token(String refresh_token) {this.refresh_token = refresh_token;}
    public String getOpenid() {return openid;}
    public void setOpenid(String openid) {this.openid = openid;}
    public String getScope() {return scope;}
    public void setScope(String scope) {this.scope = scope;}
    public String getUnionid() {return unionid;}
    public void setUnionid(String unionid) {this.unionid = unionid;}

    /**
     *	请求微信access_token的参数
     */
    public static class Input implements InputBuilder {
        @SerializedName("appid")
        private String appid;
        @SerializedName("secret")
        private String secret;
        @SerializedName("code")
        private String code;
        @SerializedName("grant_type")
        private String grant_type;
        /**
         * 标志是否已经设置
         */
        private HashMap<String, Integer> inputMap = new HashMap<String, Integer>();

        public Input() {
            // Empty defaults keep the fields non-null, but fields whose setter was never called
            // are still left out of the entity.
            appid      = "";
            secret     = "";
            code       = "";
            grant_type = "";
        }
        public void setAppid(String appid)           {this.appid      = appid;inputMap.put("appid",1);}
        public void setSecret(String secret)         {this.secret     = secret;inputMap.put("secret", 1);}
        public void setCode(String code)             {this.code       = code;inputMap.put("code", 1);}
        public void setGrant_type(String grant_type) {this.grant_type = grant_type;inputMap.put("grant_type", 1);}

        /**
         * building http input entity with url-encoded form
         * @return http input entity
         * @throws UnsupportedEncodingException
         */
        @Override
        public HttpEntity buildEntity() throws UnsupportedEncodingException {
            return buildEntity(null);
        }
        /**
         * building http input entity with url-encoded form, only the parameters that have been set
         * @param objs not used
         * @return http input entity
         * @throws UnsupportedEncodingException
         */
        @Override
        public HttpEntity buildEntity(ArrayList<NameValueObj> objs) throws UnsupportedEncodingException {
            // Parameters appear in this fixed order whatever the setter order. The token request
            // sets appid, secret, grant_type and code, yet the body reads
            // appid=..&secret=..&code=..&grant_type=authorization_code. If no setter was called,
            // the body is empty.
            List<NameValuePair> nameValuePairs = new LinkedList<NameValuePair>();
            if (inputMap.containsKey("appid")) {
                nameValuePairs.add(new BasicNameValuePair("appid", appid));
            }
            if (inputMap.containsKey("secret")) {
                nameValuePairs.add(new BasicNameValuePair("secret", secret));
            }
            if (inputMap.containsKey("code")) {
                nameValuePairs.add(new BasicNameValuePair("code", code));
            }
            if (inputMap.containsKey("grant_type")) {
                nameValuePairs.add(new BasicNameValuePair("grant_type", grant_type));
            }
            // Values are form-encoded as UTF-8, so a space becomes + and & becomes %26.
            return new UrlEncodedFormEntity(nameValuePairs, "utf-8");
        }
    }
}
