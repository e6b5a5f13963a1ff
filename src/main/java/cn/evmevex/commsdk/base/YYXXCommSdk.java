/*
 * Process-wide singleton that the game calls; it checks local state and then forwards each call by
 * name to the core bridge through BridgeInvoker. The bridge is created only in attachBaseContext
 * or initApplication, and only in the main process, whose name equals the package name; until then
 * every call that checks for the bridge is rejected. A successful initialize result sets the
 * initialized flag, which login, charge, role upload, event reports, the exit view and getOaid
 * require, and onDestroy clears it. Login, logout and charge are also throttled to one accepted
 * call per 1500 ms using timestamps kept here.
 */
package cn.evmevex.commsdk.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import cn.evmevex.commsdk.base.entity.ResultInfo;
import cn.evmevex.commsdk.base.entity.SdkChargeInfo;
import cn.evmevex.commsdk.base.entity.SdkRoleInfo;
import cn.evmevex.commsdk.base.entity.ShareSdkInfo;
import cn.evmevex.commsdk.base.internal.ICallback;
import cn.evmevex.commsdk.base.utils.Logger;
import cn.evmevex.support.AppUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * sdk主类,单例实现, 通过反射将调用转发给SdkBridge
 */
public final class YYXXCommSdk {

    //base内 sdk对最外的引用
    private Object sdkBridge = null;

    /**
     * Wall-clock times in ms of the last accepted login, logout and charge; starting at zero lets
     * a first login or charge pass, since the current time is far more than 1500 ms past zero.
     */
    private long lastLoginTime = 0;
    private long lastLogoutTime = 0;
    private long lastChargeTime = 0;

    /**
     * Cached process name, filled by whichever of attachBaseContext or initApplication runs first
     * and fetched again while it is still empty.
     */
    private String processName = "";

    /**
     * Set only by a successful initialize result and cleared by onDestroy; it gates every call
     * that uses rejectIfNotInitialized.
     */
    private boolean initialized = false;

    private YYXXCommSdk() {
    }

    public static YYXXCommSdk getInstance() {
        return InstanceHolder.instance;
    }


    /**
     * Holder idiom: the instance is built on the first getInstance call, under the JVM's
     * class-initialization locking.
     */
    private static final class InstanceHolder {
        private static final YYXXCommSdk instance = new YYXXCommSdk();
    }

    public void attachBaseContext(Application application, Context context) {
        if (TextUtils.isEmpty(processName)) {
            processName = AppUtils.getProcessName(context);
        }
        // A process whose name is empty or differs from the package name, such as a secondary
        // process, returns here without creating the bridge, so every bridge-checked call in that
        // process is rejected.
        if (TextUtils.isEmpty(processName) || !processName.equals(context.getPackageName())) {
            return;
        }

        //创建最外层java实现引用
        if (sdkBridge == null) {
            sdkBridge = createBridge(context);
        }

        // Reached only in the main process; if bridge creation failed, BridgeInvoker drops the
        // call.
        BridgeInvoker.invokeMethod("attachBaseContext",
                new Class[]{Application.class, Context.class},
                new Object[]{application,context});
    }

    public void charge(Activity activity, SdkChargeInfo info, ICallback callback) {
        //判断有效性
        if (rejectIfBridgeMissing("charge", callback)) {
            return;
        }
        if (rejectIfNotInitialized("charge", callback)) {
            return;
        }

        //逻辑判断
        if (System.currentTimeMillis() - lastChargeTime < 1500) {
            Logger.e("调用充值接口太频繁，拦截此次操作");
            return;
        }
        lastChargeTime = System.currentTimeMillis();

        BridgeInvoker.invokeMethod("charge",
                new Class[]{Activity.class, SdkChargeInfo.class, ICallback.class},
                new Object[]{activity, info, callback});
    }

    /**
     * Takes no callback: both rejections return an empty string, while a failed reflective call
     * returns null.
     */
    public String getOaid(){
        //判断有效性
        if (rejectIfBridgeMissing("getOaid", null)) {
            return "";
        }
        if (rejectIfNotInitialized("getOaid", null)) {
            return "";
        }

        return (String) BridgeInvoker.invokeMethodForResult("getOaid",new Class[]{},new Object[]{});
    }

    public Boolean hasExitView(Activity activity){
        //判断有效性
        if (rejectIfBridgeMissing("hasExitView", null)) {
            return false;
        }
        if (rejectIfNotInitialized("hasExitView", null)) {
            return false;
        }

        // The cast result is null when the reflective call fails or the bridge itself returns
        // null.
        return (Boolean) BridgeInvoker.invokeMethodForResult("hasExitView",
                new Class[]{Activity.class},
                new Object[]{activity});
    }

    /**
     * Needs only the bridge, not initialization, so it can run before initialize, as the welcome
     * screen does.
     */
    public void initAgreement(Activity activity, ICallback callback) {
        if (rejectIfBridgeMissing("initAgreement", callback)) {
            return;
        }

        BridgeInvoker.invokeMethod("initAgreement",
                new Class[]{Activity.class, ICallback.class},
                new Object[]{activity, callback});
    }

    public void initApplication(Application application) {
        if (TextUtils.isEmpty(processName)) {
            processName = AppUtils.getProcessName(application);
        }

        // On Android 9 and later, a secondary process sets a WebView data directory suffix named
        // after itself before the main-process check below returns; the main process keeps the
        // default directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                if (!application.getPackageName().equals(processName)) {
                    Logger.d("Android P 设置webView不同的目录");
                    WebView.setDataDirectorySuffix(processName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Same main-process check as attachBaseContext, so either entry point may be the one that
        // creates the bridge.
        if (TextUtils.isEmpty(processName) || !processName.equals(application.getPackageName())) {
            return;
        }

        //创建最外层java实现引用
        if (sdkBridge == null) {
            sdkBridge = createBridge(application);
        }

        BridgeInvoker.invokeMethod("initApplication",
                new Class[]{Application.class},
                new Object[]{application});
    }

    public void initialize(final Activity activity, final ICallback callback) {
        if (rejectIfBridgeMissing("initialize", callback)) {
            return;
        }

        // A repeat call after success is dropped here without invoking the caller's callback.
        if (initialized) {
            Logger.e("YYXX_Comm_GameSdk initialize 已经执行，拦截此次调用");
            return;
        }

        // Wraps the caller's callback so the flag is set before the game hears of success; every
        // result code is passed on unchanged. Two calls made before the first result arrives both
        // reach the bridge, because the flag changes only in this callback.
        final ICallback initCallback = new ICallback() {
            @Override
            public void onResult(int code, String msg) {
                if (code == ResultInfo.CODE_SUCCESS) {
                    initialized = true;
                }
                callback.onResult(code,msg);
            }
        };

        BridgeInvoker.invokeMethod("initialize",
                new Class[]{Activity.class, ICallback.class},
                new Object[]{activity, initCallback});
    }

    public void login(Activity activity, ICallback callback) {
        if (rejectIfBridgeMissing("login", callback)) {
            return;
        }
        if (rejectIfNotInitialized("login", callback)) {
            return;
        }

        // Throttled like charge; the same lastLoginTime also blocks logout for 1500 ms after an
        // accepted login.
        if (System.currentTimeMillis() - lastLoginTime < 1500) {
            Logger.e("调用登录接口太频繁，拦截此次操作");
            return;
        }
        lastLoginTime = System.currentTimeMillis();

        BridgeInvoker.invokeMethod("login",
                new Class[]{Activity.class, ICallback.class},
                new Object[]{activity, callback});
    }

    public void logout() {
        // There is no bridge or initialization check here; with no bridge, BridgeInvoker ignores
        // the call. Example: login accepted at t=5000 ms, logout at 6000 is dropped by the first
        // check; logout at 7000 passes and sets lastLogoutTime, so another at 8000 is dropped by
        // the second check.
        if (System.currentTimeMillis() - lastLoginTime < 1500) {
            Logger.e("调用登录接口后，调用登出账号接口间隔太短，拦截此次操作");
            return;
        }
        if (System.currentTimeMillis() - lastLogoutTime < 1500) {
            Logger.e("调用登出账号接口太频繁，拦截此次操作");
            return;
        }
        lastLogoutTime = System.currentTimeMillis();

        BridgeInvoker.invokeMethod("logout",new Class[]{},new Object[]{});
    }

    //---------------------------------------------activity-----------------------------------------------

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (rejectIfBridgeMissing("onActivityResult", null)) {
            return;
        }
        BridgeInvoker.invokeMethod("onActivityResult",
                new Class[]{Activity.class, int.class, int.class, Intent.class},
                new Object[]{activity, requestCode, resultCode, data});
    }

    public void onConfigurationChanged(Activity activity, Configuration configuration) {
        if (rejectIfBridgeMissing("onConfigurationChanged", null)) {
            return;
        }
        BridgeInvoker.invokeMethod("onConfigurationChanged",
                new Class[]{Activity.class, Configuration.class},
                new Object[]{activity, configuration});
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        if (rejectIfBridgeMissing("onCreate", null)) {
            return;
        }
        BridgeInvoker.invokeMethod("onCreate",
                new Class[]{Activity.class, Bundle.class},
                new Object[]{activity, savedInstanceState});
    }

    public void onDestroy(Activity activity) {
        if (rejectIfBridgeMissing("onDestroy", null)) {
            return;
        }
        // Cleared before forwarding, so initialize must succeed again before the gated calls work,
        // whichever activity calls them next.
        initialized = false;
        BridgeInvoker.invokeMethod("onDestroy",
                new Class[]{Activity.class},
                new Object[]{activity});
    }

    public void onNewIntent(Activity activity, Intent intent) {
        if (rejectIfBridgeMissing("onNewIntent", null)) {
            return;
        }
        BridgeInvoker.invokeMethod("onNewIntent",
                new Class[]{Activity.class, Intent.class},
                new Object[]{activity, intent});
    }

    public void onPause(Activity activity) {
        if (rejectIfBridgeMissing("onPause", null)) {
            return;
        }
        BridgeInvoker.invokeMethod("onPause",
                new Class[]{Activity.class},
                new Object[]{activity});
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (rejectIfBridgeMissing("onRequestPermissionsResult", null)) {
            return;
        }
        BridgeInvoker.invokeMethod("onRequestPermissionsResult",
                new Class[]{int.class, String[].class, int[].class},
                new Object[]{requestCode, permissions, grantResults});
    }

    public void onRestart(Activity activity) {
        if (rejectIfBridgeMissing("onRestart", null)) {
            return;
        }
        BridgeInvoker.invokeMethod("onRestart",
                new Class[]{Activity.class},
                new Object[]{activity});
    }

    public void onResume(Activity activity) {
        if (rejectIfBridgeMissing("onResume", null)) {
            return;
        }
        BridgeInvoker.invokeMethod("onResume",
                new Class[]{Activity.class},
                new Object[]{activity});
    }

    public void onStart(Activity activity) {
        if (rejectIfBridgeMissing("onStart", null)) {
            return;
        }
        BridgeInvoker.invokeMethod("onStart",
                new Class[]{Activity.class},
                new Object[]{activity});
    }

    public void onStop(Activity activity) {
        if (rejectIfBridgeMissing("onStop", null)) {
            return;
        }
        BridgeInvoker.invokeMethod("onStop",
                new Class[]{Activity.class},
                new Object[]{activity});
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        if (rejectIfBridgeMissing("onWindowFocusChanged", null)) {
            return;
        }
        BridgeInvoker.invokeMethod("onWindowFocusChanged",
                new Class[]{Activity.class, boolean.class},
                new Object[]{activity, hasFocus});
    }

    public void openExitView(Activity activity, ICallback callback) {
        if (rejectIfBridgeMissing("openExitView", null)) {
            return;
        }
        // Both rejections pass no callback, so the caller's callback is not told that the exit
        // view was refused.
        if (rejectIfNotInitialized("openExitView", null)) {
            return;
        }
        BridgeInvoker.invokeMethod("openExitView",
                new Class[]{Activity.class, ICallback.class},
                new Object[]{activity, callback});
    }

    /**
     * Has no bridge or initialization check; it is dropped within 1500 ms of an accepted login,
     * and the value returned by the reflective call is discarded.
     */
    public void queryIsReservationUser(Activity activity, ICallback callback) {
        if (System.currentTimeMillis() - lastLoginTime < 1500) {
            Logger.e("调用查询接口太频繁，拦截此次操作");
            return;
        }
        lastLogoutTime = System.currentTimeMillis();

        BridgeInvoker.invokeMethodForResult("queryIsReservationUser",
                new Class[]{Activity.class, ICallback.class},
                new Object[]{activity,callback});
    }

    public void reportGameEvent(Activity activity, String eventName, JSONObject jsonObject) {
        if (rejectIfBridgeMissing("reportGameEvent", null)) {
            return;
        }
        if (rejectIfNotInitialized("reportGameEvent", null)) {
            return;
        }

        BridgeInvoker.invokeMethod("reportGameEvent",
                new Class[]{Activity.class,String.class, JSONObject.class},
                new Object[]{activity,eventName, jsonObject});
    }

    /**
     * Needs only the bridge; when the bridge is missing the callback is not told.
     */
    public void requestPermission(Activity activity, String msg, List<String> permissions, ICallback callback) {
        if (rejectIfBridgeMissing("requestPermission", null)) {
            return;
        }
        BridgeInvoker.invokeMethod("requestPermission",
                new Class[]{Activity.class, String.class, List.class, ICallback.class},
                new Object[]{activity, msg, permissions, callback});
    }

    /**
     * Registering a listener needs the bridge but not initialization, so it can come before
     * initialize; a missing bridge is reported through the callback.
     */
    public void setGameExitListener(final Activity activity,final ICallback callback) {
        if (rejectIfBridgeMissing("setGameExitListener", callback)) {
            return;
        }

        BridgeInvoker.invokeMethod("setGameExitListener",
                new Class[]{Activity.class, ICallback.class},
                new Object[]{activity, callback});
    }

    public void setLogoutListener(final Activity activity, final ICallback callback) {
        if (rejectIfBridgeMissing("setLogoutListener", callback)) {
            return;
        }

        BridgeInvoker.invokeMethod("setLogoutListener",
                new Class[]{Activity.class, ICallback.class},
                new Object[]{activity, callback});
    }

    public void shareToSdk(Activity activity, ShareSdkInfo info, ICallback callback) {
        if (rejectIfBridgeMissing("shareToSdk", null)) {
            return;
        }
        BridgeInvoker.invokeMethod("shareToSdk",
                new Class[]{Activity.class, ShareSdkInfo.class, ICallback.class},
                new Object[]{activity, info, callback});
    }

    public void uploadRoleInfo(Activity activity, String eventName, SdkRoleInfo info) {

        if (rejectIfBridgeMissing("uploadRoleInfo", null)) {
            return;
        }

        if (rejectIfNotInitialized("uploadRoleInfo", null)) {
            return;
        }

        BridgeInvoker.invokeMethod("uploadRoleInfo",
                new Class[]{Activity.class, String.class, SdkRoleInfo.class},
                new Object[]{activity, eventName, info});
    }

    //-----------------------------------------------------------------------------------


    private Object createBridge(Context context) {
        // BridgeInvoker keeps its own static copy, so after a successful creation both references
        // point to the same bridge object; a failed creation leaves both null, and the next entry
        // point tries again.
        if (sdkBridge == null) {
            sdkBridge = BridgeInvoker.getOrCreateBridge(context);
        }
        return sdkBridge;
    }

    /**
     * Returns true when the caller must stop; if a callback is given, it receives CODE_FAIL before
     * the caller returns.
     */
    private boolean rejectIfBridgeMissing(String methodName, ICallback callback) {
        if (sdkBridge == null) {
            Logger.e("invoke " + methodName + " error ... SdkBridge is null");
            if (callback != null) {
                callback.onResult(ResultInfo.CODE_FAIL, "YYXXCommSdk初始化失败");
            }
            return true;
        }
        return false;
    }

    /**
     * Wherever this is used it runs after rejectIfBridgeMissing, so a missing bridge is reported
     * first.
     */
    private boolean rejectIfNotInitialized(String methodName, ICallback callback) {
        if (!initialized) {
            Logger.e("invoke " + methodName + " error ... YYXXCommSdk not initialized yet");
            if (callback != null) {
                callback.onResult(ResultInfo.CODE_FAIL, "YYXXCommSdk还未进行初始化");
            }
            return true;
        }
        return false;
    }
}
