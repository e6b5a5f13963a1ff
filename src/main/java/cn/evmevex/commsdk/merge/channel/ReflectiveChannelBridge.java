/*
 * Implements the SDK's feature, lifecycle, application and order interfaces by calling the
 * same-named methods of ChannelBridge, which it reaches only through ChannelReflector by class
 * name and parameter types. getInstance hands out a shared instance. Most methods first make sure
 * the reflector has built the bridge from the context stored at construction, then forward their
 * arguments. When the bridge cannot be built or a method cannot be found, the reflector prints the
 * error and the call does nothing, so booleans read as false and strings as null. The logout
 * listener is also kept here so the game can be told about a logout after the channel call.
 */
package cn.evmevex.commsdk.merge.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import cn.evmevex.commsdk.base.entity.ResultInfo;
import cn.evmevex.commsdk.base.entity.SdkOrderInfo;
import cn.evmevex.commsdk.base.entity.SdkRoleInfo;
import cn.evmevex.commsdk.base.entity.bean.InitBean;
import cn.evmevex.commsdk.base.internal.ICallback;
import cn.evmevex.commsdk.base.internal.IMsaDeviceCallback;
import cn.evmevex.commsdk.base.internal.feature.IApplication;
import cn.evmevex.commsdk.base.internal.feature.IFeature;
import cn.evmevex.commsdk.base.internal.feature.ILifeCycle;
import cn.evmevex.commsdk.base.internal.feature.IOrder;
import cn.evmevex.commsdk.base.utils.Logger;

import org.json.JSONObject;

public class ReflectiveChannelBridge implements IFeature, ILifeCycle, IApplication, IOrder{
    /**
     * Set from ChannelReflector.createBridge, which returns the reflector's one static instance.
     * The forwarding calls go through the reflector's own static fields, and this field is only
     * read to decide whether creation must be tried again.
     */
    private Object bridge = null;

    private static ReflectiveChannelBridge instance;
    private Context appContext;
    /**
     * Uses double-checked locking: the outer check skips the lock once an instance exists, and the
     * inner check under the class lock stops two racing first callers from each building one. The
     * context from the first call is kept, and contexts passed later are ignored.
     */
    public static ReflectiveChannelBridge getInstance(Context context) {
        if (instance == null) {
            synchronized (ReflectiveChannelBridge.class) {
                if (instance == null) {
                    instance = new ReflectiveChannelBridge(context);
                }
            }
        }
        return instance;
    }

    /**
     * The constructor is public, so extra instances can be made outside getInstance. They still
     * share ChannelReflector's single static bridge, but each keeps its own logout listener.
     */
    public ReflectiveChannelBridge(Context context) {
        appContext = context;
    }

    /**
     * Creates the bridge with appContext when this object has none yet, and tries again on the
     * next call if creation failed. Once the reflector holds an instance, the context passed here
     * no longer matters.
     */
    private void ensureBridge() {
        if (this.bridge == null) {
            this.bridge = ChannelReflector.createBridge(appContext);
        }
    }

    private Object getBridge(Context context) {
        if (this.bridge == null) {
            this.bridge = ChannelReflector.createBridge(context);
        }
        return this.bridge;
    }

    @Override
    public void attachBaseContext(Application application, Context baseContext) {
        ensureBridge();
        // Each Class array must list ChannelBridge's parameter types exactly. A mismatch raises
        // NoSuchMethodException inside invokeVoid, which only prints it, so the call is dropped
        // and no error reaches the caller.
        ChannelReflector.invokeVoid("attachBaseContext", new Class[]{Application.class, Context.class}, new Object[]{application, baseContext});
    }

    @Override
    public void initApplication(Application application) {
        ensureBridge();
        ChannelReflector.invokeVoid("initApplication", new Class[]{Application.class}, new Object[]{application});
    }

    @Override
    public void initialize(Activity activity, ICallback callback) {
        ensureBridge();
        ChannelReflector.invokeVoid("initialize", new Class[]{Activity.class, ICallback.class}, new Object[]{activity, callback});
    }

    @Override
    public void initializeSuccess(Activity activity, int sdkLogin) {
        ensureBridge();
        // sdkLogin is boxed in the argument array, but int.class is needed so getMethod matches
        // the primitive parameter; Method.invoke unboxes it.
        ChannelReflector.invokeVoid("initializeSuccess", new Class[]{Activity.class, int.class}, new Object[]{activity, sdkLogin});
    }

    @Override
    public void setLogoutListener(Activity activity, ICallback callback) {
        ensureBridge();
        // Stored before forwarding, so logout() can notify the game even when the channel call
        // fails or no bridge exists. A later call replaces the earlier listener.
        this.logoutCallback = callback;
        ChannelReflector.invokeVoid("setLogoutListener", new Class[]{Activity.class, ICallback.class}, new Object[]{activity, callback});
    }

    @Override
    public void login(Activity activity, InitBean initBean, ICallback callback) {
        ensureBridge();
        ChannelReflector.invokeVoid("login", new Class[]{Activity.class, InitBean.class, ICallback.class}, new Object[]{activity, initBean, callback});
    }

    @Override
    public void logout() {
        ensureBridge();
        ChannelReflector.invokeVoid("logout", new Class[]{}, new Object[]{});

        // Runs after the channel call even if that call failed or no bridge exists, since
        // invokeVoid catches and prints every error. The game is notified with code 1.
        if (logoutCallback == null) {
            Logger.i("setLogoutListener接口未接入");
        } else {
            Logger.i("执行 Game Logout 操作");
            logoutCallback.onResult(ResultInfo.CODE_SUCCESS, "Game Logout.");
        }
    }

    @Override
    public boolean hasExitView(Activity activity) {
        ensureBridge();
        // invokeWithResult returns a boxed Boolean or null. Boolean.TRUE.equals turns a null from
        // a missing bridge or a failed call into false, so a bridge that could not be created
        // reports no exit view instead of throwing on unboxing.
        return Boolean.TRUE.equals(ChannelReflector.invokeWithResult("hasExitView", new Class[]{Activity.class}, new Object[]{activity}));
    }

    @Override
    public void openExitView(Activity activity, ICallback callback) {
        ensureBridge();
        ChannelReflector.invokeVoid("openExitView", new Class[]{Activity.class, ICallback.class}, new Object[]{activity, callback});
    }

    @Override
    public void uploadRoleInfo(Activity activity, String eventType, SdkRoleInfo roleInfo) {
        ensureBridge();
        ChannelReflector.invokeVoid("uploadRoleInfo", new Class[]{Activity.class, String.class, SdkRoleInfo.class}, new Object[]{activity, eventType, roleInfo});
    }

    @Override
    public void reportGameEvent(Activity activity, String eventName, JSONObject map) {
        ensureBridge();
        ChannelReflector.invokeVoid("reportGameEvent", new Class[]{Activity.class, String.class, JSONObject.class}, new Object[]{activity, eventName, map});
    }

    @Override
    public void initMsaDeviceIds(Context context, IMsaDeviceCallback callback) {
        ensureBridge();
        ChannelReflector.invokeVoid("initMsaDeviceIds", new Class[]{Context.class, IMsaDeviceCallback.class}, new Object[]{context, callback});
    }

    @Override
    public void setGameExitListener(Activity activity, ICallback callback) {
        ensureBridge();
        ChannelReflector.invokeVoid("setGameExitListener", new Class[]{Activity.class, ICallback.class}, new Object[]{activity, callback});
    }

    @Override
    public void onStart(Activity activity) {
        ensureBridge();
        ChannelReflector.invokeVoid("onStart", new Class[]{Activity.class}, new Object[]{activity});
    }

    @Override
    public void onResume(Activity activity) {
        ensureBridge();
        ChannelReflector.invokeVoid("onResume", new Class[]{Activity.class}, new Object[]{activity});
    }

    @Override
    public void onRestart(Activity activity) {
        ensureBridge();
        ChannelReflector.invokeVoid("onRestart", new Class[]{Activity.class}, new Object[]{activity});
    }

    @Override
    public void onPause(Activity activity) {
        ensureBridge();
        ChannelReflector.invokeVoid("onPause", new Class[]{Activity.class}, new Object[]{activity});
    }

    @Override
    public void onStop(Activity activity) {
        ensureBridge();
        ChannelReflector.invokeVoid("onStop", new Class[]{Activity.class}, new Object[]{activity});
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ensureBridge();
        // requestCode and resultCode are autoboxed into the Object array, while int.class keeps
        // the lookup on the primitive parameters. Method.invoke unboxes them back.
        ChannelReflector.invokeVoid("onActivityResult", new Class[]{Activity.class, int.class, int.class, Intent.class}, new Object[]{activity, requestCode, resultCode, data});
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        ensureBridge();
        ChannelReflector.invokeVoid("onNewIntent", new Class[]{Activity.class, Intent.class}, new Object[]{activity, intent});
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        ensureBridge();
        ChannelReflector.invokeVoid("onConfigurationChanged", new Class[]{Activity.class, Configuration.class}, new Object[]{activity, newConfig});
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        ensureBridge();
        // hasFocus is boxed to Boolean in the array but looked up as boolean.class, matching
        // ChannelBridge's primitive parameter.
        ChannelReflector.invokeVoid("onWindowFocusChanged", new Class[]{Activity.class, boolean.class}, new Object[]{activity, hasFocus});
    }

    @Override
    public void onDestroy(Activity activity) {
        ensureBridge();
        ChannelReflector.invokeVoid("onDestroy", new Class[]{Activity.class}, new Object[]{activity});
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        ensureBridge();
        ChannelReflector.invokeVoid("onCreate", new Class[]{Activity.class, Bundle.class}, new Object[]{activity, savedInstanceState});
    }

    @Override
    public void startPay(Activity activity, SdkOrderInfo orderInfo, ICallback payListener) {
        // Unlike most methods here, this one does not call ensureBridge. It reaches the channel
        // only if an earlier call has already created the bridge, and otherwise returns without
        // doing anything.
        ChannelReflector.invokeVoid("startPay", new Class[]{Activity.class, SdkOrderInfo.class, ICallback.class}, new Object[]{activity, orderInfo, payListener});
    }

    @Override
    public String getChannelOrderExt() {
        // This also skips ensureBridge. The cast passes null through, so callers get null when no
        // bridge exists or the call fails.
        return (String) ChannelReflector.invokeWithResult("getChannelOrderExt", new Class[]{}, new Object[]{});
    }

    @Override
    public String getChannelOcfg(Activity activity) {
        ensureBridge();
        // Returns the channel's string, or null when the bridge is missing or the reflective call
        // fails.
        return (String) ChannelReflector.invokeWithResult("getChannelOcfg", new Class[]{Activity.class}, new Object[]{activity});
    }

    /**
     * Null until setLogoutListener is called. logout() reads it to decide whether to notify the
     * game.
     */
    private ICallback logoutCallback;
}
