/*
 * Drives UnionApi under Robolectric against the local union server, one behaviour per test: init,
 * login and account switch, logout, heartbeat upload, pay, role, back key, destroy, activity
 * results and real-name auth. Each test starts from cleared singletons, a new server and activity,
 * and meta-data it may change; asynchronous outcomes are collected in Result objects and waited
 * for by idling the main looper.
 */
package com.dalrevex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;

import cn.uc.gamesdk.UCGameSdk;

import com.dalrevex.bean.None;
import com.dalrevex.bean.UnionPay;
import com.dalrevex.bean.UnionRole;
import com.dalrevex.bean.UnionUser;
import com.dalrevex.interfaces.Dispatcher;
import com.dalrevex.interfaces.DispatcherManager;
import com.dalrevex.network.storage.AccessUserStorage;
import com.dalrevex.open.UnionActivityLifecycleCallbacks;
import com.dalrevex.open.UnionEnv;
import com.dalrevex.stubs.UnionServer;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UnionApiTest {

    /**
     * Records how often it was called and the last outcome; code stays null unless onFailure ran,
     * so a null code after await means success.
     */
    static class Result<T> implements Dispatcher<T> {
        int calls;
        String message;
        T data;
        Integer code;

        @Override
        public void onSuccess(String message, T data) {
            calls++;
            this.message = message;
            this.data = data;
        }

        @Override
        public void onFailure(int code, String message) {
            calls++;
            this.code = code;
            this.message = message;
        }

        @Override
        public void onError(Exception e) {
            // An error outcome fails the test: the AssertionError is thrown from the looper task
            // and surfaces from the idle call.
            throw new AssertionError(e);
        }
    }

    private UnionServer server;
    private Activity activity;
    private Bundle metaData;
    private UnionApi api;

    @Before
    public void setUp() throws Exception {
        // Clears the static UnionApi and UCGameSdk instances, so no state from an earlier test
        // carries over.
        for (Field field : new Field[]{UnionApi.class.getDeclaredField("INSTANCE"), UCGameSdk.class.getDeclaredField("sdk")}) {
            field.setAccessible(true);
            field.set(null, null);
        }
        server = UnionServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        metaData = new Bundle();
        metaData.putInt("UC_GAME_ID", 1234);
        metaData.putString("UNION_PLATFORM", "uc");
        // The bundle object stays in the field, and MetaData rereads it on every call, so tests
        // can change keys after setUp.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData = metaData;
        api = UnionApi.getInstance();
        api.initApplication(activity.getApplication(), UnionEnv.SANDBOX, new UnionActivityLifecycleCallbacks());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Result<None> init() {
        Result<None> init = new Result<>();
        api.initActivity(activity, init);
        shadowOf(Looper.getMainLooper()).idle();
        return init;
    }

    private <T> Result<T> await(Result<T> result) throws InterruptedException {
        // Up to 500 rounds of idle plus a 10 ms sleep, about 5 s, because network outcomes are
        // posted from the request thread at an unknown time.
        for (int i = 0; i < 500 && result.calls == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (result.calls == 0) {
            fail("no outcome");
        }
        return result;
    }

    private UnionUser login() throws InterruptedException {
        init();
        Result<UnionUser> login = new Result<>();
        api.quickLogin(activity, login);
        return await(login).data;
    }

    private Result<JsonObject> pay(String amount) throws InterruptedException {
        Result<JsonObject> pay = new Result<>();
        api.pay(activity, new UnionPay("sku1", amount, "CNY", "s1", "S1", "r1", "R1", "cp1", "ext1"), pay);
        return await(pay);
    }

    @Test
    public void initNeedsUcGameId() {
        // An empty string replaces the Integer: init shows the toast and sends no outcome.
        metaData.putString("UC_GAME_ID", "");
        Result<None> none = init();
        assertEquals("UC_GAME_ID不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, none.calls);

        // The id given as text works too, since MetaData returns every value as a string.
        metaData.putString("UC_GAME_ID", "1234");
        assertEquals("初始化成功", init().message);
    }

    @Test
    public void initFailureToastsAndInitsAgain() {
        // With id 0, one task is enough for the failure toast, and the looper still holds queued
        // work afterwards.
        metaData.putInt("UC_GAME_ID", 0);
        api.initActivity(activity, new Result<>());
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("UC渠道初始化失败"));
        assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
    }

    @Test
    public void loginStoresTheServerUserAndSwitchGivesAnother() throws Exception {
        String first = login().getUserId();
        // Ids handed out by the server start with uc_, and the stored user must match the returned
        // one.
        assertTrue(first.startsWith("uc_"));
        assertEquals(first, AccessUserStorage.getAuthUser(activity).getUserId());

        Result<UnionUser> change = new Result<>();
        api.showChangeAccount(activity, change);
        String second = await(change).data.getUserId();
        assertNotEquals(first, second);
        assertEquals(second, AccessUserStorage.getAuthUser(activity).getUserId());
    }

    @Test
    public void loginBeforeInitEndsRetries() throws Exception {
        // No idle after init, so login starts before init has finished; 1.5 s of looper time lets
        // the queued retries reach a successful login.
        api.initActivity(activity, new Result<>());
        Result<UnionUser> login = new Result<>();
        api.quickLogin(activity, login);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(await(login).data.getUserId().startsWith("uc_"));
    }

    @Test
    public void loginRefusedByTheServerOrUcFails() throws Exception {
        api.initActivity(activity, new Result<>());
        Result<UnionUser> login = new Result<>();
        api.quickLogin(activity, login);
        // After this channel event the login fails with code 1001; the next event, carrying the
        // message UC, overwrites the message.
        UCGameSdk.defaultSdk().post(4, "");
        assertEquals(Integer.valueOf(1001), await(login).code);
        UCGameSdk.defaultSdk().post(5, "UC");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("UC", login.message);
    }

    @Test
    public void logoutClearsTheUserAndFailsWithNobodyLoggedIn() throws Exception {
        login();
        Result<None> logout = new Result<>();
        api.logout(activity, logout);
        // A null code means success; the stored user is then empty, so its id reads "".
        assertNull(await(logout).code);
        assertEquals("", AccessUserStorage.getAuthUser(activity).getUserId());

        Result<None> again = new Result<>();
        api.logout(activity, again);
        // With nobody stored, a second logout fails with -1 and the channel's message instead of
        // succeeding.
        assertEquals(Integer.valueOf(-1), await(again).code);
        assertEquals("UC渠道登出失败", again.message);
    }

    @Test
    public void loginUploadsTheHeartbeatLog() throws Exception {
        // This ANDROID_ID must come back as the log's advertisingId.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        String userId = login().getUserId();
        // The heartbeat goes out on the request thread, so this polls the server for up to 5 s
        // without idling.
        for (int i = 0; i < 500 && server.heartbeats().isEmpty(); i++) {
            Thread.sleep(10);
        }
        JsonObject log = server.heartbeats().get(0);
        assertEquals(userId, log.get("userId").getAsString());
        assertEquals("v2", log.get("apiversion").getAsString());
        assertTrue(log.has("ad_id") && log.has("sdk_type"));
        assertEquals("a1b2", log.get("advertisingId").getAsString());
        assertEquals(activity.getPackageName(), log.get("appId").getAsString());
        // No channel ids are set in the meta-data here, yet each of cid, aid and oid arrives as
        // "0".
        for (String channel : new String[]{"cid", "aid", "oid"}) {
            assertEquals("0", log.get(channel).getAsString());
        }
    }

    @Test
    public void payHandsTheServerOrderToUc() throws Exception {
        String userId = login().getUserId();
        // Without setPaid(true), pay fails with -1, yet UCGameSdk still received the union user id
        // as accountId.
        assertEquals(Integer.valueOf(-1), pay("6.00").code);
        assertEquals(userId, UCGameSdk.defaultSdk().getLastParams().get("accountId"));

        UCGameSdk.defaultSdk().setPaid(true);
        // Paid mode lets the 30.00 order succeed; an empty amount then fails with 2001.
        assertNull(pay("30.00").code);
        assertEquals(Integer.valueOf(2001), pay("").code);
    }

    @Test
    public void gameRoleGivesUcTheRole() {
        init();
        api.gameRole(activity, new UnionRole("r1", "R1", 7, 1700000000L, "s1", "S1"), new HashMap<>());
        // The int level 7 arrives as a Long, so the expected value is 7L; an Integer 7 would not
        // be equal.
        assertEquals(7L, UCGameSdk.defaultSdk().getLastParams().get("roleLevel"));
    }

    @Test
    public void backKeyExitsTheGame() {
        init();
        final int[] exits = {0};
        DispatcherManager.getInstance().setUnionListener(() -> exits[0]++);
        // Other keys are not consumed; the back key is, and after idling the listener has run once
        // and the activity is finishing.
        assertFalse(api.onKeyDown(activity, KeyEvent.KEYCODE_A, null));
        assertTrue(api.onKeyDown(activity, KeyEvent.KEYCODE_BACK, null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, exits[0]);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onDestroyGoesHomeAndKillsTheProcess() {
        init();
        api.onDestroy(activity);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        // onDestroy starts a home intent and kills the process, which ShadowProcess records
        // instead of doing.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void onActivityResultInitsAgain() {
        Result<None> init = init();
        api.onActivityResult(activity, 1, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The same Result was called twice: once by the first init and once by the init that
        // onActivityResult started.
        assertEquals(2, init.calls);
    }

    @Test
    public void realNameAuthOnlyLogs() {
        Result<UnionUser> auth = new Result<>();
        api.showPlayMustRealNameAuth(activity, auth);
        assertEquals(0, auth.calls);
        // Only a log entry is written, the second under tag UnionApi; no outcome reaches the
        // dispatcher.
        assertTrue(ShadowLog.getLogsForTag("UnionApi").get(1).msg.startsWith("Method - showPlayMustRealNameAuth"));
    }
}
