package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for WeChat's OAuth2 token endpoint, not WeChat's server: on 127.0.0.1 it takes the posted form
 * (appid, secret, code, grant_type) and answers with a token computed from the code, or with WeChat's
 * error reply when the appid or secret is not the one it was started with, or grant_type is not authorization_code.
 */
public class WxTokenServer {
    private final HttpServer server;
    private final String appId;
    private final String secret;

    public WxTokenServer(String appId, String secret) throws IOException {
        this.appId = appId;
        this.secret = secret;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/sns/oauth2/access_token", this::answer);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/sns/oauth2/access_token";
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] nameValue = pair.split("=", 2);
            form.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                    nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
        }
        String code = form.getOrDefault("code", "");
        String reply;
        if (!appId.equals(form.get("appid"))) {
            reply = "{\"errcode\":40013,\"errmsg\":\"invalid appid\"}";
        } else if (!secret.equals(form.get("secret"))) {
            reply = "{\"errcode\":40125,\"errmsg\":\"invalid appsecret\"}";
        } else if (!"authorization_code".equals(form.get("grant_type"))) {
            reply = "{\"errcode\":40002,\"errmsg\":\"invalid grant_type\"}";
        } else {
            reply = "{\"access_token\":\"token-" + code + "\",\"expires_in\":7200,\"openid\":\"openid-" + appId + "-" + code
                    + "\",\"unionid\":\"unionid-" + code + "\"}";
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
