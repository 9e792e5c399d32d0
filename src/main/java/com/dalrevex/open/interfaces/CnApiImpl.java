/*
 * Base of each channel implementation. initApplication fills two static fields, the application
 * and the env, which ChannelInfo, Device and UnionHttpApi.url read, so it must run before them.
 * Login, account switching, real-name auth, paying, back and key handling and exit are abstract;
 * init, role reporting, destroy and activity results do nothing unless overridden, and logout only
 * clears the stored user.
 */
package com.dalrevex.open.interfaces;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;

import com.dalrevex.bean.None;
import com.dalrevex.bean.UnionPay;
import com.dalrevex.bean.UnionRole;
import com.dalrevex.bean.UnionUser;
import com.dalrevex.interfaces.Dispatcher;
import com.dalrevex.interfaces.DispatcherManager;
import com.dalrevex.network.storage.AccessUserStorage;
import com.dalrevex.open.UnionActivityLifecycleCallbacks;
import com.dalrevex.open.UnionEnv;
import com.google.gson.JsonObject;

import java.util.HashMap;

/**
 * The union side of every channel: keeps the env and the application for the rest of the SDK.
 */
public abstract class CnApiImpl {

    /**
     * Static, so every instance and every static reader shares the last initApplication's values;
     * null before the first call.
     */
    private static Application application;
    private static UnionEnv env;

    public static Application getApplication() {
        return application;
    }

    public static UnionEnv getEnv() {
        return env;
    }

    public void initApplication(Application application, UnionEnv env, UnionActivityLifecycleCallbacks unionActivityLifecycleCallbacks) {
        CnApiImpl.application = application;
        CnApiImpl.env = env;
        // Each call adds one more registration.
        application.registerActivityLifecycleCallbacks(unionActivityLifecycleCallbacks);
    }

    public void initActivity(Activity activity, Dispatcher<None> dispatcherCallback) {
    }

    public abstract void showChangeAccount(Activity activity, Dispatcher<UnionUser> dispatcherCallback);

    public abstract void showPlayMustRealNameAuth(Activity activity, Dispatcher<UnionUser> dispatcherCallback);

    public abstract void quickLogin(Activity activity, Dispatcher<UnionUser> dispatcherCallback);

    public abstract void pay(Activity activity, UnionPay unionPay, Dispatcher<JsonObject> dispatcherCallback);

    public void gameRole(Activity activity, UnionRole unionRole, HashMap<String, String> hashMap) {
    }

    /**
     * 联运登出：清除已保存的用户
     */
    public void logout(Activity activity, Dispatcher<None> dispatcherCallback) {
        // Cleared before the dispatcher runs, so the success handler already sees an empty user
        // whose userId is "".
        AccessUserStorage.setAuthUser(activity, null);
        // Success with null data; DispatcherManager skips a null dispatcher.
        DispatcherManager.getInstance().onSuccess(dispatcherCallback, "登出成功", null);
    }

    public abstract void onBackPressed(Activity activity);

    public abstract boolean onKeyDown(Activity activity, int keyCode, KeyEvent event);

    public abstract void exitGame(Activity activity, Dispatcher<None> dispatcherCallback);

    public void onDestroy(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
