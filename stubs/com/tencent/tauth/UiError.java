package com.tencent.tauth;

/** Stand-in for the QQ SDK's error answer. */
public class UiError {
    public final String errorMessage;

    public UiError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
