package com.prinetro.fire233.sdk.model;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;

/**
 * the input of an API request, built into the http entity that is posted
 */
public interface InputBuilder {
    HttpEntity buildEntity() throws UnsupportedEncodingException;
    HttpEntity buildEntity(ArrayList<NameValueObj> objs) throws UnsupportedEncodingException;

    class NameValueObj {
    }
}
