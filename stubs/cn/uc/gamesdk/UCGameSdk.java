package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the UC game SDK (sign-in and payment; no registry serves it). Each call's result is
 * posted to the main looper as an event for the receivers' {@link Subscribe} methods: init 1 (a
 * positive game id) or 2, login 4, logout 13 (logged in) or 14, pay 8 (unpaid) or 7 (after a test's
 * own {@link #setPaid}), exit 15.
 */
public class UCGameSdk {

    private static UCGameSdk sdk;

    private final List<SDKEventReceiver> receivers = new ArrayList<>();
    private boolean init;
    private String sid;
    private boolean paid;
    private SDKParams lastParams;

    public static synchronized UCGameSdk defaultSdk() {
        if (sdk == null) {
            sdk = new UCGameSdk();
        }
        return sdk;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.add(receiver);
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.remove(receiver);
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        init = ((ParamInfo) params.get("gameParams")).getGameId() > 0;
        post(init ? 1 : 2, init ? null : "bad game id");
    }

    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        checkInit();
        sid = UUID.randomUUID().toString();
        post(4, sid);
    }

    public void logout(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        checkInit();
        post(sid != null ? 13 : 14);
        sid = null;
    }

    public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        checkInit();
        for (String required : new String[]{"cpOrderId", "notifyUrl"}) {
            if (params.get(required) == null || "".equals(params.get(required))) {
                throw new IllegalArgumentException(required + " is required");
            }
        }
        lastParams = params;
        post(paid ? 7 : 8, new OrderInfo());
    }

    public void submitRoleData(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
        checkInit();
        lastParams = params;
    }

    public void exit(Activity activity, SDKParams params) throws AliLackActivityException {
        post(15, "exit");
    }

    /** For tests only: whether pay answers paid (event 7). */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** What the last pay or submitRoleData was handed. */
    public SDKParams getLastParams() {
        return lastParams;
    }

    /** Posts an event, with its arguments, to the receivers registered when it runs. */
    public void post(int event, Object... args) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (SDKEventReceiver receiver : new ArrayList<>(receivers)) {
                for (Method method : receiver.getClass().getDeclaredMethods()) {
                    Subscribe subscribe = method.getAnnotation(Subscribe.class);
                    if (subscribe != null && subscribe.event() == event) {
                        try {
                            method.setAccessible(true);
                            method.invoke(receiver, Arrays.copyOf(args, method.getParameterCount()));
                        } catch (ReflectiveOperationException e) {
                            throw new RuntimeException(e);
                        }
                    }
                }
            }
        });
    }

    private void checkInit() throws AliNotInitException {
        if (!init) {
            throw new AliNotInitException();
        }
    }
}
