package com.dalrevex.stubs;

import com.dalrevex.network.Domain;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the union server (sign-in and billing) on a free loopback port, where {@link #start()}
 * points Domain's SANDBOX URLs. Its envelope holds code (0 for success), message and data: a sid
 * gives the user "uc_" + sid, an order a signed "pay_way_data" with a new order id; heartbeats are kept.
 */
public class UnionServer {

    private final HttpServer server;
    private final List<JsonObject> heartbeats = new CopyOnWriteArrayList<>();

    private UnionServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/user/partner", exchange -> answer(exchange, partner(read(exchange))));
        server.createContext("/order/create", exchange -> answer(exchange, order(read(exchange))));
        server.createContext("/log/hb", exchange -> {
            heartbeats.add(read(exchange));
            answer(exchange, envelope(0, "ok", new JsonObject()));
        });
        server.start();
    }

    public static UnionServer start() throws IOException {
        UnionServer unionServer = new UnionServer();
        for (Domain domain : Domain.values()) {
            domain.setSandbox(unionServer.url());
        }
        return unionServer;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public List<JsonObject> heartbeats() {
        return heartbeats;
    }

    public void stop() {
        server.stop(0);
    }

    private JsonObject partner(JsonObject request) {
        String sid = text(request, "sid");
        if (sid.isEmpty()) {
            return envelope(1001, "sid is empty", null);
        }
        JsonObject user = new JsonObject();
        user.addProperty("userId", "uc_" + sid);
        return envelope(0, "登录成功", user);
    }

    private JsonObject order(JsonObject request) {
        if (text(request, "amount").isEmpty() || text(request, "userId").isEmpty()) {
            return envelope(2001, "amount and userId are required", null);
        }
        String orderId = UUID.randomUUID().toString().replace("-", "");
        JsonObject pay = new JsonObject();
        pay.addProperty("callbackInfo", text(request, "ext"));
        pay.addProperty("notifyUrl", url() + "/order/notify");
        pay.addProperty("amount", text(request, "amount"));
        pay.addProperty("cpOrderId", orderId);
        pay.addProperty("accountId", text(request, "userId"));
        pay.addProperty("signType", "MD5");
        pay.addProperty("sign", md5(pay.toString()));
        JsonObject data = new JsonObject();
        data.addProperty("orderId", orderId);
        data.add("pay_way_data", pay);
        return envelope(0, "下单成功", data);
    }

    private static String text(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject envelope(int code, String message, JsonElement data) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", code);
        envelope.addProperty("message", message);
        envelope.add("data", data);
        return envelope;
    }

    private static JsonObject read(HttpExchange exchange) throws IOException {
        return JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                .getAsJsonObject();
    }

    private static void answer(HttpExchange exchange, JsonObject envelope) throws IOException {
        byte[] bytes = envelope.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
