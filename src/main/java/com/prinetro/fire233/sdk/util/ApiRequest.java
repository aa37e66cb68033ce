/*
 * Sends one POST per callApi call on its own new thread, reads the body only on HTTP 200, and
 * turns it into a T through the given Parser. Every outcome reaches onSuccess or onFail through a
 * Handler on the main looper, so subclasses that override those two methods run on the UI thread.
 * A parse failure, a transport error or a non-200 status all end in onFail.
 */
package com.prinetro.fire233.sdk.util;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prinetro.fire233.sdk.model.InputBuilder;

import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * posts an input to an API off the main thread, and answers on the main thread
 */
public class ApiRequest<T> {
    private static final String TAG = "ApiRequest";
    private final Handler mHandler;
    private final Parser mParser;

    /**
     * A Parser decides which replies count as errors: throwing IOException from parse routes the
     * reply to onFail instead of onSuccess.
     */
    public interface Parser {
        /** reads the reply into cls; throws when the reply is an error */
        <R> R parse(String body, Class<R> cls) throws IOException;
    }

    /** reads WeChat's token JSON; a reply with errcode is a failure */
    public static class WXTokenParser implements Parser {
        @Override
        public <R> R parse(String body, Class<R> cls) throws IOException {
            JsonObject json = JsonParser.parseString(body).getAsJsonObject();
            // WeChat answers errors with HTTP 200, so only the errcode key tells them apart;
            // json.get gives JSON text, so {"errcode":40125,"errmsg":"invalid appsecret"} becomes
            // the message errcode 40125 errmsg "invalid appsecret", with the quotes.
            if (json.has("errcode")) {
                throw new IOException("errcode " + json.get("errcode") + " errmsg " + json.get("errmsg"));
            }
            return new Gson().fromJson(json, cls);
        }
    }

    /**
     * The handler is bound to the context's main looper once, so every later callback is posted
     * there whichever thread makes it.
     */
    public ApiRequest(Context context, Parser parser) {
        mHandler = new Handler(context.getMainLooper());
        mParser = parser;
    }

    public void callApi(final String url, final InputBuilder input, final Class<T> cls) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays -1 when the failure comes before any response, such as a refused
                // connection, so onFail can tell that case from an HTTP status.
                int statusCode = -1;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    HttpEntity entity = input.buildEntity();
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    // The Content-Type comes from the entity, so the header always matches how
                    // buildEntity encoded the body.
                    conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
                    // Closing the stream finishes the request body before getResponseCode waits
                    // for the reply.
                    try (OutputStream out = conn.getOutputStream()) {
                        entity.writeTo(out);
                    }
                    statusCode = conn.getResponseCode();
                    // Any status other than 200, a 404 included, goes to onFail with the server's
                    // reason phrase and the body is never read.
                    if (statusCode != HttpURLConnection.HTTP_OK) {
                        fail(statusCode, "http error", conn.getResponseMessage());
                        return;
                    }
                    // Parsing runs on the worker thread and only the finished result crosses to
                    // the main thread; result is final so the Runnable can capture it.
                    final T result = mParser.parse(read(conn.getInputStream()), cls);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onSuccess(result);
                        }
                    });
                } catch (IOException | RuntimeException e) {
                    // RuntimeException is caught as well, so a malformed JSON reply that Gson
                    // rejects also ends in onFail and never kills the worker thread silently.
                    fail(statusCode, "request error", e.toString());
                }
            }
        }).start();
    }

    private void fail(final int statusCode, final String msg, final String errorMsg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onFail(statusCode, msg, errorMsg);
            }
        });
    }

    /**
     * Takes ownership of the stream and closes it; the bytes are always decoded as UTF-8, whatever
     * charset the response headers name.
     */
    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Both defaults only log; subclasses override them to act on the outcome.
     */
    protected void onSuccess(T result) {
        LOG.d(TAG, "onSuccess");
    }

    protected void onFail(int statusCode, String msg, String errorMsg) {
        LOG.d(TAG, "onFail " + statusCode + " " + msg + " " + errorMsg);
    }
}
