/*
 * Holds a plugin result's status, code, message and data, and leaves it to each subclass to pack
 * them into the text that GameSDKAndroid.onPostResult places between single quotes. The three
 * result codes are the numbers the game reads back, as the tests check through the "code" key.
 */
package com.prinetro.fire233.sdk.plugin.core;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public abstract class GamePluginResult {
    public enum Status {SUCCESS, ERROR, CANCEL}
    public static final int RESULT_CODE_SUCCESS = 0;
    public static final int RESULT_CODE_FAIL    = 1;
    public static final int RESULT_CODE_CANCEL  = 2;
    private Status status;
    private String code;
    private String message;
    private String data;
    public GamePluginResult(Status status, String code, String message, String data) {
        this.status  = status;
        this.code    = code;
        this.message = message;
        this.data    = data;
    }
    public String getStrData() {
        return data;
    }
    /**
     * the data URL-encoded in UTF-8, so that it passes unchanged inside a JavaScript string literal
     */
    public String getEncodeData() {
        // URLEncoder escapes every character except letters, digits and ".-*_", and turns a space
        // into "+", so "a b'c" becomes "a+b%27c" and no quote can end the literal. UTF-8 is a
        // charset every Java platform supports, so the catch only wraps the checked exception.
        try {
            return URLEncoder.encode(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
    public abstract String getPackageResultStr();
}
