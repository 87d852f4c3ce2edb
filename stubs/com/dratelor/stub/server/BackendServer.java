// Stand-in for the app's web back end (the shop API behind https://shop-api.example and the update
// check): a small local HTTP server (JDK com.sun.net.httpserver) on the loopback interface. Every
// answer is worked out from the request. Paths:
//   GET /youzan/login?client_id=..&client_secret=..&open_user_id=..&nick_name=..  shop token of a user
//   GET /youzan/initToken?client_id=..&client_secret=..&open_user_id=..           anonymous shop token
//   GET /update[?version=<versionCode>]                                          newest app build
// The newest build is the System property "backend.latestVersion" (a versionCode, default 1, the
// app's own: no update).
// The app is pointed at it with the System property "backend.url" (see WebApi.getBackendUrl).
package com.dratelor.stub.server;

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
import java.util.LinkedHashMap;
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
            send(ex, 400, json("error", "client_id and open_user_id are required"));
            return;
        }
        String kind = login ? "login" : "anonymous";
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("access_token", hash(kind + "|" + clientId + "|" + q.get("client_secret") + "|" + userId));
        out.put("cookie_key", "open_cookie_" + clientId);
        out.put("cookie_value", hash("cookie|" + kind + "|" + userId + "|" + q.get("nick_name")));
        out.put("open_user_id", userId);
        if (login) {
            out.put("nick_name", q.getOrDefault("nick_name", ""));
        }
        send(ex, 200, json(out));
    }

    /** The newest build, and whether it is newer than the asking app's versionCode. */
    private void update(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        int latest = Integer.getInteger("backend.latestVersion", 1);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("version", latest);
        out.put("versionName", latest + ".0.0");
        out.put("url", "http://" + ex.getRequestHeaders().getFirst("Host") + "/download/app-" + latest + ".apk");
        if (q.containsKey("version")) {
            out.put("update", latest > Integer.parseInt(q.get("version")));
        }
        send(ex, 200, json(out));
    }

    private static String json(String key, String value) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put(key, value);
        return json(out);
    }

    private static String json(Map<String, Object> map) {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, Object> e : map.entrySet()) {
            sb.append(sb.length() > 1 ? "," : "").append('"').append(e.getKey()).append("\":");
            Object v = e.getValue();
            if (v instanceof String) {
                sb.append('"');
                for (char c : ((String) v).toCharArray()) {
                    sb.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
                }
                sb.append('"');
            } else {
                sb.append(v);
            }
        }
        return sb.append('}').toString();
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws Exception {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("BackendServer on http://localhost:" + server.port());
        Thread.currentThread().join();
    }
}
