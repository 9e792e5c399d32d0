/*
 * Plays one game session through UnionApi the way a game would. It fakes the manifest meta-data,
 * initialises the SDK and builds GameActivity, whose onCreate inits the channel; the run then logs
 * in, reports a role, pays twice, switches account, logs out and presses back. Every asynchronous
 * call gets a print dispatcher that bumps the shared results counter, and await(n) waits for the
 * n-th outcome, so the steps run strictly one after another.
 */
package com.dalrevex.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;

import cn.uc.gamesdk.UCGameSdk;

import com.dalrevex.bean.UnionPay;
import com.dalrevex.bean.UnionRole;
import com.dalrevex.bean.UnionUser;
import com.dalrevex.interfaces.Dispatcher;
import com.dalrevex.interfaces.DispatcherManager;
import com.dalrevex.open.UnionActivityLifecycleCallbacks;
import com.dalrevex.open.UnionEnv;
import com.dalrevex.sdk.UnionApi;
import com.dalrevex.stubs.UnionServer;
import com.google.gson.JsonObject;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What a game writes to use the library, run under Robolectric (the Android host) against the union
 * server stand-in in stubs/, printing each result: `mvn -q test -Dtest=ExampleGame`. Not part of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    public static class GameActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            UnionApi.getInstance().initActivity(this, print("init"));
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // UnionApi sees the key first; only when it returns false does the activity's default
            // handling run, so a back key it consumes never reaches super.
            return UnionApi.getInstance().onKeyDown(this, keyCode, event) || super.onKeyDown(keyCode, event);
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            UnionApi.getInstance().onActivityResult(this, requestCode, resultCode, data);
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            UnionApi.getInstance().onDestroy(this);
        }
    }

    /**
     * Outcomes counted so far by every print dispatcher; await compares it with a running total,
     * so each step waits for exactly one more outcome.
     */
    private static int results;

    static <T> Dispatcher<T> print(final String what) {
        return new Dispatcher<T>() {
            @Override
            public void onSuccess(String message, T data) {
                results++;
                System.out.println(what + ": " + message + (data instanceof UnionUser ? ", userId " + ((UnionUser) data).getUserId() : ""));
            }

            @Override
            public void onFailure(int code, String message) {
                results++;
                System.out.println(what + ": failed " + code + " " + message);
            }

            @Override
            public void onError(Exception e) {
                results++;
                System.out.println(what + ": error " + e);
            }
        };
    }

    /**
     * Runs what is queued on the main looper, which Robolectric leaves paused, then sleeps 10 ms,
     * for at most 1000 rounds (about 10 s); on timeout it returns without failing.
     */
    static void await(int count) throws InterruptedException {
        for (int i = 0; i < 1000 && results < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void run() throws Exception {
        UnionServer server = UnionServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // What the game's manifest carries as meta-data
        Bundle metaData = new Bundle();
        // Stored as an Integer, as a number in a manifest would be; MetaData.getValue turns it
        // into the string "1234".
        metaData.putInt("UC_GAME_ID", 1234);
        metaData.putString("UNION_GAME_ID", "1001");
        metaData.putString("UNION_APP_ID", "2001");
        metaData.putString("UNION_PLATFORM", "uc");
        // Puts the bundle into the app's package info, so the getApplicationInfo call that
        // MetaData makes on every read returns it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        DispatcherManager.getInstance().setUnionListener(() -> System.out.println("exit: the game saves and quits"));
        UnionApi api = UnionApi.getInstance();
        // Must come before building the activity: it stores the application and the SANDBOX env
        // that onCreate's init and every request URL read.
        api.initApplication(app, UnionEnv.SANDBOX, new UnionActivityLifecycleCallbacks());

        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        await(1);
        api.quickLogin(game, print("login"));
        await(2);
        // gameRole takes no dispatcher, so there is no await; UCGameSdk's last params are read at
        // once.
        api.gameRole(game, new UnionRole("r1", "Knight", 12, System.currentTimeMillis() / 1000, "s1", "Server 1"), new HashMap<>());
        System.out.println("role: UC got " + UCGameSdk.defaultSdk().getLastParams());
        api.pay(game, new UnionPay("sku6", "6.00", "CNY", "s1", "Server 1", "r1", "Knight", "cp-1", "gems"), print("pay 6.00"));
        await(3);
        api.pay(game, new UnionPay("sku30", "30.00", "CNY", "s1", "Server 1", "r1", "Knight", "cp-2", "gems"), print("pay 30.00"));
        await(4);
        api.showChangeAccount(game, print("switch account"));
        await(5);
        api.logout(game, print("logout"));
        await(6);
        // Heartbeats go out on the request thread and reach the server asynchronously, so this
        // polls for up to 5 s until two have arrived.
        for (int i = 0; i < 500 && server.heartbeats().size() < 2; i++) {
            Thread.sleep(10);
        }
        for (JsonObject heartbeat : server.heartbeats()) {
            System.out.println("heartbeat on the server: userId " + heartbeat.get("userId") + ", appId " + heartbeat.get("appId"));
        }
        // A null KeyEvent is enough here; idling afterwards runs the exit work that UnionApi
        // queued, which calls the listener and finishes the activity.
        game.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("activity finishing: " + game.isFinishing());
        server.stop();
    }
}
