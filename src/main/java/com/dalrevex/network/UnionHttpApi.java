/*
 * Posts JSON bodies to union server endpoints built from Domain and the current env, and turns
 * each answer into a Dispatcher call. post does the network work on one shared background thread;
 * createOrder and partner build their bodies on top of it, and partner also saves the returned
 * user. CnApiImpl.initApplication must run first, because url reads the stored env.
 */
package com.dalrevex.network;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.dalrevex.bean.UnionUser;
import com.dalrevex.interfaces.Dispatcher;
import com.dalrevex.interfaces.DispatcherManager;
import com.dalrevex.network.storage.AccessUserStorage;
import com.dalrevex.open.interfaces.CnApiImpl;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The union server's API: JSON posted off the main thread; every answer is an envelope of code
 * (0 for success), message and data, and its outcome reaches the Dispatcher on the main thread.
 */
public class UnionHttpApi {

    /**
     * One thread serves every request, so requests, heartbeats included, run one at a time in
     * submission order.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * 下单
     */
    public static void createOrder(Activity activity, String skuId, String amount, String currency, String serverId,
                                   String serverName, String roleId, String roleName, String cpOrderId, String ext,
                                   String platform, Dispatcher<JsonObject> dispatcher) {
        JsonObject body = new JsonObject();
        // The stored user's id, or "" when nobody is logged in, since getAuthUser never returns
        // null.
        body.addProperty("userId", AccessUserStorage.getAuthUser(activity).getUserId());
        body.addProperty("skuId", skuId);
        body.addProperty("amount", amount);
        body.addProperty("currency", currency);
        body.addProperty("serverId", serverId);
        body.addProperty("serverName", serverName);
        body.addProperty("roleId", roleId);
        body.addProperty("roleName", roleName);
        body.addProperty("cpOrderId", cpOrderId);
        body.addProperty("ext", ext);
        body.addProperty("platform", platform);
        post(url(Domain.ORDER) + "/order/create", body, JsonObject.class, dispatcher);
    }

    /**
     * 渠道登录：以渠道的登录数据换取联运用户，成功后保存该用户
     */
    public static void partner(final Activity activity, String platform, String body, final Dispatcher<UnionUser> dispatcher) {
        // The channel's login data must be JSON object text; otherwise parsing throws here on the
        // caller's thread, before any request and without reaching the dispatcher.
        JsonObject json = JsonParser.parseString(body).getAsJsonObject();
        // Replaces any platform key already present in the channel data.
        json.addProperty("platform", platform);
        post(url(Domain.AUTH) + "/user/partner", json, UnionUser.class, new Dispatcher<UnionUser>() {
            @Override
            public void onSuccess(String message, UnionUser data) {
                // Saved before the dispatcher runs, so the dispatcher and anything it calls
                // already see the new user in storage.
                AccessUserStorage.setAuthUser(activity, data);
                dispatcher.onSuccess(message, data);
            }

            @Override
            public void onFailure(int code, String message) {
                dispatcher.onFailure(code, message);
            }

            @Override
            public void onError(Exception e) {
                dispatcher.onError(e);
            }
        });
    }

    /**
     * Passes the enum name, e.g. SANDBOX, to Domain.getURL, which DomainTest shows ignores case.
     */
    public static String url(Domain domain) {
        return domain.getURL(CnApiImpl.getEnv().name());
    }

    public static <T> void post(final String url, final JsonObject body, final Class<T> type, final Dispatcher<T> dispatcher) {
        // Bound to the main looper whichever thread calls post, so the outcome is handled there.
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                    }
                    // HttpURLConnection throws here for error statuses such as 404 or 500, so
                    // those reach onError rather than onFailure.
                    String answer = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                    // Parsed on the request thread; text that is not a JSON object throws and goes
                    // to onError.
                    final JsonObject envelope = JsonParser.parseString(answer).getAsJsonObject();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            int code = envelope.get("code").getAsInt();
                            String message = envelope.get("message").getAsString();
                            // Only code 0 is success: data is converted to type with Gson, e.g. a
                            // UnionUser for partner; any other code, such as 1001, goes to
                            // onFailure with the server's message.
                            if (code == 0) {
                                DispatcherManager.getInstance().onSuccess(dispatcher, message, new Gson().fromJson(envelope.get("data"), type));
                            } else {
                                DispatcherManager.getInstance().onFailure(dispatcher, code, message);
                            }
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            DispatcherManager.getInstance().onError(dispatcher, e);
                        }
                    });
                }
            }
        });
    }
}
