/*
 * Bridges the union SDK's CnApiImpl calls to UCGameSdk. Request methods such as quickLogin, logout
 * and pay start a UCGameSdk call and store the caller's Dispatcher in a field; the outcome arrives
 * later through the receiver's @Subscribe methods, which read those fields and report through
 * DispatcherManager. A channel login is then exchanged with the union server via
 * UnionHttpApi.partner, and pay first creates an order on that server whose response supplies the
 * UCGameSdk pay parameters. initActivity must run first: it stores the activity, starts channel
 * init, creates the handler and registers the receiver, and isInit turns true only on the
 * init-success event.
 */
package com.dalrevex.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dalrevex.base.utils.MetaData;
import com.dalrevex.base.utils.Utils;
import com.dalrevex.base.view.ProgressHUD;
import com.dalrevex.bean.None;
import com.dalrevex.bean.UnionPay;
import com.dalrevex.bean.UnionRole;
import com.dalrevex.bean.UnionUser;
import com.dalrevex.event.LogManager;
import com.dalrevex.interfaces.Dispatcher;
import com.dalrevex.interfaces.DispatcherCallback;
import com.dalrevex.interfaces.DispatcherManager;
import com.dalrevex.network.UnionHttpApi;
import com.dalrevex.network.callback.DispatcherWithLoading;
import com.dalrevex.open.UnionActivityLifecycleCallbacks;
import com.dalrevex.open.UnionEnv;
import com.dalrevex.open.interfaces.CnApiImpl;
import com.dalrevex.open.interfaces.UnionListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Use getInstance; the private constructor keeps other code from creating more instances.
 */
public class UnionApi extends CnApiImpl {

    /**
     * Set in initActivity and used by the receiver, gameRole, ucNetworkAndInitUCGameSDK's initSdk
     * call, pay's toasts and onDestroy in place of the activity passed to them, so it must be set
     * before any of those run.
     */
    private Activity mActivity;

    /**
     * Set in initApplication; read only by onLoginSucc to decide whether the sid is logged.
     */
    private UnionEnv mEnv;
    //初始化回调
    private Dispatcher<None> initIDpCallback;
    //登录回调
    private Dispatcher<UnionUser> loginIDpCallback;
    //登出回调
    private Dispatcher<None> logoutIDpCallback;
    //支付回调
    private Dispatcher<JsonObject> payIDpCallback;
    private static UnionApi INSTANCE = null;
    //是否初始化成功
    private boolean isInit = false;

    private static String TAG = "sdk-uc";

    /**
     * Main-looper handler from initActivity; onInitSucc posts through it so that isInit and the
     * init callback are updated on the main thread.
     */
    private Handler handler;

    private UnionApi() {

    }

    /**
     * The first unlocked test skips locking once the instance exists; the second test inside the
     * lock stops two threads that both saw null from each creating one.
     */
    public static UnionApi getInstance() {
        if (INSTANCE == null) {
            synchronized (UnionApi.class) {
                if (INSTANCE == null) {
                    INSTANCE = new UnionApi();
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public void initApplication(Application application, UnionEnv env, UnionActivityLifecycleCallbacks unionActivityLifecycleCallbacks) {
        Logger.print("UnionApi", "Method - initApplication", application, env, unionActivityLifecycleCallbacks);
        super.initApplication(application, env, unionActivityLifecycleCallbacks);

        // Kept only for onLoginSucc, which logs the sid in SANDBOX or FEATURE.
        this.mEnv = env;
    }

    @Override
    public void initActivity(Activity activity, Dispatcher<None> dispatcherCallback) {
        Logger.print("UnionApi", "Method - initActivity", activity, dispatcherCallback);
        super.initActivity(activity, dispatcherCallback);
        // Both fields are assigned before init starts because ucNetworkAndInitUCGameSDK passes
        // mActivity to initSdk and onInitSucc reports to initIDpCallback.
        this.mActivity = activity;
        this.initIDpCallback = dispatcherCallback;
        //UC渠道初始化
        ucNetworkAndInitUCGameSDK(activity);
        handler = new Handler(Looper.getMainLooper());
        // From here on, channel results reach the receiver's @Subscribe methods; onDestroy
        // unregisters it.
        UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);
    }

    /**
     * 切号后执行
     *
     * @param activity
     * @param dispatcherCallback
     */
    @Override
    public void showChangeAccount(final Activity activity, final Dispatcher<UnionUser> dispatcherCallback) {
        Logger.print("UnionApi", "Method - showChangeAccount", activity, dispatcherCallback);

        // Switching is logout then quickLogin: this wrapper becomes logoutIDpCallback, so
        // quickLogin runs only when the wrapper receives onSuccess, and logout failures or errors
        // go to the caller's login callback instead.
        logout(activity, new DispatcherCallback<None>() {
            @Override
            public void onSuccess(String message, None data) {
                quickLogin(activity, dispatcherCallback);
            }

            @Override
            public void onFailure(int code, String message) {
                DispatcherManager.getInstance().onFailure(dispatcherCallback, code, message);
            }

            @Override
            public void onError(Exception e) {
                DispatcherManager.getInstance().onError(dispatcherCallback, e);
            }
        });
    }

    @Override
    public void showPlayMustRealNameAuth(Activity activity, Dispatcher<UnionUser> dispatcherCallback) {
        Logger.print("UnionApi", "Method - showPlayMustRealNameAuth", activity, dispatcherCallback);
    }

    @Override
    public void quickLogin(Activity activity, Dispatcher<UnionUser> dispatcherCallback) {
        Logger.print("UnionApi", "Method - quickLogin", activity, dispatcherCallback);
        // Stored before the init check so login events, and every delayed retry, report to the
        // most recent caller.
        loginIDpCallback = dispatcherCallback;
        // Until onInitSucc sets isInit, each call shows an initialising dialog and re-runs itself
        // after 1500 ms, repeating until init succeeds.
        if (isInit) {
            // The dialog is dismissed here only when login throws; otherwise onLoginFailed or the
            // partner request's loading wrapper ends it.
            ProgressHUD.show(activity);
            try {
                // No result is returned here; the outcome comes back as event 4 (onLoginSucc) or
                // event 5 (onLoginFailed).
                UCGameSdk.defaultSdk().login(activity, null);
            } catch (AliLackActivityException e) {
                e.printStackTrace();
                ProgressHUD.dismiss(activity);
                DispatcherManager.getInstance().onError(dispatcherCallback, e);
            } catch (AliNotInitException e) {
                e.printStackTrace();
                ProgressHUD.dismiss(activity);
                DispatcherManager.getInstance().onError(dispatcherCallback, e);
            }
        } else {
            ProgressHUD.show(activity, "初始化中...");
            // new Handler() binds to the calling thread's Looper, so quickLogin must be called on
            // a thread that has one; runOnUiThread then moves the retry onto the UI thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Each retry closes its own dialog before calling quickLogin again,
                            // which opens a new one if init is still pending.
                            ProgressHUD.dismiss(activity);
                            quickLogin(activity, dispatcherCallback);
                        }
                    });
                }
            }, 1500);
        }
    }

    @Override
    public void pay(Activity activity, UnionPay unionPay, Dispatcher<JsonObject> dispatcherCallback) {
        Logger.print("UnionApi", "Method - pay", activity, unionPay, dispatcherCallback);
        // The union server creates the order first; the UC payment parameters come from
        // "pay_way_data" in its response. If that key is missing, Gson returns null and the
        // pay callback fails.
        payIDpCallback = dispatcherCallback;
        String platform = MetaData.getInstance(activity).getPlatform();
        //通用支付参数（使用通用支付请求服务端接口下单）
        //下单接口
        UnionHttpApi.createOrder(
                activity, unionPay.getSkuId(), unionPay.getAmount(), unionPay.getCurrency(),
                unionPay.getServerId(), unionPay.getServerName(), unionPay.getRoleId(),
                unionPay.getRoleName(), unionPay.getCpOrderId(), unionPay.getExt(),
                platform, new DispatcherWithLoading(activity, new DispatcherCallback<JsonObject>() {
                    @Override
                    public void onSuccess(String message, JsonObject data) {
                        Order order = null;
                        try {
                            // getAsJsonObject throws ClassCastException when pay_way_data is not a
                            // JSON object; this catch turns that, a null data and any Gson parse
                            // error into the null order handled below.
                            order = new Gson().fromJson(data.getAsJsonObject("pay_way_data"), Order.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(mActivity, "创建订单：数据异常", Toast.LENGTH_LONG).show();
                        }

                        // Without a parsed order the payment ends with code -1 before UCGameSdk is
                        // called.
                        if (order == null) {
                            DispatcherManager.getInstance().onFailure(dispatcherCallback, -1, "创建订单：数据异常");
                            return;
                        }

                        /**
                         * cpOrderId必填参数一定要填正确
                         * callbackInfo非必填参数，notifyUrl必填参数，一定要填写服务端回调地址
                         */
                        SDKParams sdkParams = new SDKParams();
                        // Every pay parameter, including sign and signType, is copied unchanged
                        // from the server's order; the client computes none of them.
                        sdkParams.put("callbackInfo", order.getCallbackInfo());
                        sdkParams.put("notifyUrl", order.getNotifyUrl());
                        sdkParams.put("amount", order.getAmount());
                        sdkParams.put("cpOrderId", order.getCpOrderId());
                        sdkParams.put("accountId", order.getAccountId());
                        sdkParams.put("signType", order.getSignType());
                        sdkParams.put("sign", order.getSign());

                        try {
                            // Success is not reported here: event 7 (onCreateOrderSucc) signals
                            // the pay callback, and event 8 (onPayUserExit) reports failure when
                            // the user leaves payment.
                            UCGameSdk.defaultSdk().pay(activity, sdkParams);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(mActivity, "charge failed - " + "Exception: " + e.toString() + "\n", Toast.LENGTH_LONG).show();
                            DispatcherManager.getInstance().onError(dispatcherCallback, e);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        DispatcherManager.getInstance().onFailure(dispatcherCallback, code, message);
                    }

                    @Override
                    public void onError(Exception e) {
                        DispatcherManager.getInstance().onError(dispatcherCallback, e);
                    }
                }));
    }

    @Override
    public void gameRole(Activity activity, UnionRole unionRole, HashMap<String, String> hashMap) {
        Logger.print("UnionApi", "Method - gameRole", activity, unionRole, hashMap);
        // The superclass handles the role first, then the same role is sent to UCGameSdk.
        super.gameRole(activity, unionRole, hashMap);

        SDKParams sdkParams = new SDKParams();
        sdkParams.put("roleId", unionRole.getUnionRoleId());
        sdkParams.put("roleName", unionRole.getUnionRoleName());
        // Level is widened to long before it is put; the other values are passed as the getters
        // return them.
        sdkParams.put("roleLevel", (long) unionRole.getUnionRoleLevel());
        sdkParams.put("roleCTime", unionRole.getUnionCreateTime());
        sdkParams.put("zoneId", unionRole.getUnionServerId());
        sdkParams.put("zoneName", unionRole.getUnionServerName());
        try {
            // Sent with mActivity, not the activity argument; both exceptions are only printed, so
            // a failed submission reaches no caller.
            UCGameSdk.defaultSdk().submitRoleData(mActivity, sdkParams);
            Log.i(TAG, TAG + "：submitData = " + sdkParams);
        } catch (AliNotInitException e) {
            e.printStackTrace();
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void logout(Activity activity, Dispatcher<None> dispatcherCallback) {
        Logger.print("UnionApi", "Method - logout", activity, dispatcherCallback);
        // Kept for onLogoutSucc and onLogoutFailed; only the two synchronous exceptions are
        // reported from here.
        this.logoutIDpCallback = dispatcherCallback;
        try {
            UCGameSdk.defaultSdk().logout(activity, null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
            DispatcherManager.getInstance().onError(dispatcherCallback, e);
        } catch (AliNotInitException e) {
            e.printStackTrace();
            DispatcherManager.getInstance().onError(dispatcherCallback, e);
        }
    }

    @Override
    public void onBackPressed(Activity activity) {
        Logger.print("UnionApi", "Method - onBackPressed", activity);
        try {
            // The result comes back as event 15 (onExit) or 16 (onExitCanceled); any exception is
            // only printed.
            UCGameSdk.defaultSdk().exit(activity, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        Logger.print("UnionApi", "Method - onKeyDown", activity, keyCode, event);
        // Back is consumed (true) and sent to the exit flow; other keys return false so the
        // activity handles them.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed(activity);
            return true;
        }
        return false;
    }

    /**
     * 退出回调
     *
     * @param activity
     * @param dispatcherCallback
     */
    @Override
    public void exitGame(Activity activity, Dispatcher<None> dispatcherCallback) {
        Logger.print("UnionApi","Method - exitGame",activity,dispatcherCallback);
        // dispatcherCallback is not used; the exit result goes to the UnionListener in onExit
        // instead.
        onBackPressed(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        Logger.print("UnionApi", "Method - onDestroy", activity);
        // Unregistered while the field still holds the receiver; the field is nulled only
        // afterwards.
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(receiver);
        receiver = null;
        super.onDestroy(activity);

        // After cleanup the app moves to the home screen and this process is killed, so no code
        // after killProcess runs.
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mActivity.startActivity(startMain);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Logger.print("UnionApi", "Method - onActivityResult", activity, requestCode, resultCode, data);
        // Every activity result re-runs channel init before the superclass sees the result.
        ucNetworkAndInitUCGameSDK(activity);
        super.onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * UC_GAME_ID must be a decimal int: Integer.parseInt throws NumberFormatException otherwise,
     * and the catch here handles only AliLackActivityException. Only a landscape screen sets an
     * orientation explicitly.
     */
    public void ucNetworkAndInitUCGameSDK(Activity activity) {
        try {
            ParamInfo gameParamInfo = new ParamInfo();
            //UC_GAME_ID
            String ucGameID = MetaData.getInstance(activity).getValue("UC_GAME_ID");
            if (!TextUtils.isEmpty(ucGameID)) {
                gameParamInfo.setGameId(Integer.parseInt(ucGameID));
                if (Utils.getScreenOrientation(activity) == Configuration.ORIENTATION_LANDSCAPE) {
                    gameParamInfo.setOrientation(UCOrientation.LANDSCAPE);
                }
                SDKParams sdkParams = new SDKParams();
                //游戏参数setting
                sdkParams.put("gameParams", gameParamInfo);
                sdkParams.put("game_had_request_permission", false);

                //must be called
                UCGameSdk.defaultSdk().initSdk(mActivity, sdkParams);
            } else {
                // Without UC_GAME_ID, initSdk is never called, so isInit stays false and
                // quickLogin keeps retrying.
                Toast.makeText(activity, "UC_GAME_ID不能为空", Toast.LENGTH_LONG).show();
            }
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        }
    }

    private SDKEventReceiver receiver = new SDKEventReceiver() {
        /**
         * 初始化成功回调
         */
        @Subscribe(event = 1)
        private void onInitSucc() {
            // Posted as one task, so isInit is already true when initIDpCallback hears of success.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    isInit = true;
                    DispatcherManager.getInstance().onSuccess(initIDpCallback, "初始化成功", null);
                }
            });
        }

        /**
         * 初始化失败回调
         */
        @Subscribe(event = 2)
        private void onInitFailed(String message) {
            Toast.makeText(mActivity, "UC渠道初始化失败：" + message, Toast.LENGTH_LONG).show();
            // A failed init is retried at once after a toast with the channel's message;
            // initIDpCallback is not called.
            ucNetworkAndInitUCGameSDK(mActivity);
        }

        /**
         * 登录成功回调
         */
        @Subscribe(event = 4)
        private void onLoginSucc(String sid) {
            String platform = MetaData.getInstance(mActivity).getPlatform();
            if (mEnv == UnionEnv.SANDBOX || mEnv == UnionEnv.FEATURE) {
                Log.e(TAG, platform + "登录成功\nsid:" + sid);
            }
            // The sid goes to UnionHttpApi.partner as JSON text with a single "sid" key; the
            // UnionUser in the server's response, not the sid, is what loginIDpCallback receives.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("sid", sid);
            } catch (JSONException e) {
                e.printStackTrace();
                ProgressHUD.dismissLoading();
            }
            UnionHttpApi.partner(mActivity, platform, jsonObject.toString(), new DispatcherWithLoading(mActivity, new DispatcherCallback<UnionUser>() {
                @Override
                public void onSuccess(String message, UnionUser data) {
                    // The LogManager upload starts only after the partner exchange succeeds, and
                    // before the login caller is told.
                    LogManager.getInstance().loginStartUploadHbLogs(mActivity);
                    DispatcherManager.getInstance().onSuccess(loginIDpCallback, message, data);
                }

                @Override
                public void onFailure(int code, String message) {
                    DispatcherManager.getInstance().onFailure(loginIDpCallback, code, message);
                }

                @Override
                public void onError(Exception e) {
                    DispatcherManager.getInstance().onError(loginIDpCallback, e);
                }
            }));
        }

        /**
         * 登录失败回调
         */
        @Subscribe(event = 5)
        private void onLoginFailed(String message) {
            // Clears the dialog quickLogin showed, then fails the login with code -1 and the
            // channel's message.
            ProgressHUD.dismiss(mActivity);
            Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
            DispatcherManager.getInstance().onFailure(loginIDpCallback, -1, message);
        }

        /**
         * 登出成功回调
         */
        @Subscribe(event = 13)
        private void onLogoutSucc() {
            // Only a confirmed channel logout reaches the superclass logout, which receives the
            // stored callback and decides how it completes.
            UnionApi.super.logout(mActivity, logoutIDpCallback);
        }

        /**
         * 登出失败回调
         */
        @Subscribe(event = 14)
        private void onLogoutFailed() {
            Toast.makeText(mActivity, "UC渠道登出失败", Toast.LENGTH_LONG).show();
            DispatcherManager.getInstance().onFailure(logoutIDpCallback, -1, "UC渠道登出失败");
        }

        /**
         * 退出回调
         *
         * @param msg 额外信息
         */
        @Subscribe(event = 15)
        private void onExit(String msg) {
            UnionListener listener = DispatcherManager.getInstance().getUnionListener();
            if (listener != null) {
                listener.exitGame();
            }
            // The listener is told first, then the stored activity is finished.
            mActivity.finish();
        }

        /**
         * 退出取消回调
         *
         * @param msg 额外信息
         */
        @Subscribe(event = 16)
        private void onExitCanceled(String msg) {

        }

        /**
         * 创建订单成功回调
         * 成功创建订单以后，会返回一个OrderInfo到onCreateOrderSucc回调中
         *
         * @param info 订单号信息
         */
        @Subscribe(event = 7)
        private void onCreateOrderSucc(OrderInfo info) {
            //此处为订单生成回调，客户端无支付成功回调，订单是否成功以服务端回调为准
            if (info != null) {
                // Success here means only that an order was created, as the comment above says;
                // the message is a fixed escaped text and data is null. A null OrderInfo sends no
                // callback but is still logged.
                DispatcherManager.getInstance().onSuccess(payIDpCallback, TAG + "\uff1a\u6b64\u5904\u4e3a\u8ba2\u5355\u2f63\u6210\u56de\u8c03\uff0c\u5ba2\u6237\u7aef\u2f46\u2f40\u4ed8\u6210\u529f\u56de\u8c03\uff0c\u8ba2\u5355\u662f\u5426\u6210\u529f\u4ee5\u670d\u52a1\u7aef\u56de\u8c03\u4e3a\u51c6", null);
            }
            Log.i(TAG, "pay succ");
        }

        /**
         * 支付用户退出回调
         */
        @Subscribe(event = 8)
        private void onPayUserExit(OrderInfo orderInfo) {
            // Leaving payment is reported as failure -1 with a fixed message; the OrderInfo is not
            // read.
            DispatcherManager.getInstance().onFailure(payIDpCallback, -1, "\u2f40\u4ed8\u754c\u2faf\u5173\u95ed");
            Log.i(TAG, TAG + "：pay exit");
        }
    };

}
