// Stand-in for the app's web back end (the shop API behind https://shop-api.example and the update
// check): a small local HTTP server (JDK com.sun.net.httpserver) on the loopback interface. Every
// answer is worked out from the request. Paths:
//   GET /youzan/login?client_id=..&client_secret=..&open_user_id=..&nick_name=..  shop token of a user
//   GET /youzan/initToken?client_id=..&client_secret=..&open_user_id=..           anonymous shop token
//   GET /update                                                                  newest app build
// The newest build is the System property "backend.latestVersion" (a versionCode, default 1, the
// app's own: no update).
// The app is pointed at it with the System property "backend.url" (see WebApi.getBackendUrl).
package com.dratelor.stub.server;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class BackendServer {
    private final HttpServer mServer;

    private BackendServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/youzan/login", ex -> token(ex, true));
        mServer.createContext("/youzan/initToken", ex -> token(ex, false));
        mServer.createContext("/update", this::update);
        mServer.start();
    }

    /** Starts the server on port (0: any free port). */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> params = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static String hash(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.substring(0, 32);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The shop token: for a signed-in user (login) or an anonymous visitor (initToken). */
    private void token(HttpExchange ex, boolean login) throws IOException {
        Map<String, String> q = query(ex);
        String clientId = q.get("client_id");
        String userId = q.get("open_user_id");
        if (clientId == null || clientId.isEmpty() || userId == null || userId.isEmpty()) {
            JSONObject error = new JSONObject();
            error.put("error", "client_id and open_user_id are required");
            send(ex, 400, error);
            return;
        }
        String kind = login ? "login" : "anonymous";
        JSONObject out = new JSONObject();
        out.put("access_token", hash(kind + "|" + clientId + "|" + q.get("client_secret") + "|" + userId));
        out.put("cookie_key", "open_cookie_" + clientId);
        out.put("cookie_value", hash("cookie|" + kind + "|" + userId + "|" + q.get("nick_name")));
        send(ex, 200, out);
    }

    /** The newest build's versionCode and download address. */
    private void update(HttpExchange ex) throws IOException {
        int latest = Integer.getInteger("backend.latestVersion", 1);
        JSONObject out = new JSONObject();
        out.put("version", latest);
        out.put("url", "http://" + ex.getRequestHeaders().getFirst("Host") + "/download/app-" + latest + ".apk");
        send(ex, 200, out);
    }

    private static void send(HttpExchange ex, int status, JSONObject body) throws IOException {
        byte[] bytes = body.toJSONString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
