/*
 * Adapts the channel-specific ChannelBridgeImpl to the SDK's feature, lifecycle, application and
 * order interfaces by passing each call, its arguments and its return value straight through.
 * ChannelReflector creates this class by name through its Context constructor.
 * ReflectiveChannelBridge calls its methods by name and exact parameter types, so the public
 * signatures here are what those string lookups must match. The only state is the implementation
 * object built in the constructor.
 */
package cn.evmevex.commsdk.merge.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import cn.evmevex.commsdk.base.entity.SdkOrderInfo;
import cn.evmevex.commsdk.base.entity.SdkRoleInfo;
import cn.evmevex.commsdk.base.entity.bean.InitBean;
import cn.evmevex.commsdk.base.internal.ICallback;
import cn.evmevex.commsdk.base.internal.IMsaDeviceCallback;
import cn.evmevex.commsdk.base.internal.feature.IApplication;
import cn.evmevex.commsdk.base.internal.feature.IFeature;
import cn.evmevex.commsdk.base.internal.feature.ILifeCycle;
import cn.evmevex.commsdk.base.internal.feature.IOrder;
import cn.evmevex.commsdk.merge.channel.xiaomi.ChannelBridgeImpl;

import org.json.JSONObject;

/**
 * 将渠道功能委托给渠道实现类
 */
public class ChannelBridge implements IFeature, ILifeCycle, IApplication, IOrder {
    /**
     * Created once in the constructor and never reassigned. Every method uses it without a null
     * check, so all forwarding depends on construction having succeeded.
     */
    private ChannelBridgeImpl impl = null;

    /**
     * ChannelReflector finds this constructor with getDeclaredConstructor(Context.class). If the
     * parameter list changes, creation fails, and because the reflector only prints that
     * exception, the bridge stays null and every reflective call becomes a silent no-op.
     */
    public ChannelBridge(Context context) {
        if (this.impl == null) {
            this.impl = new ChannelBridgeImpl(context);
        }
    }


    /**
     * Looked up reflectively as (Application, Context). Renaming or retyping any method in this
     * class does not break the build; it silently drops the matching reflective call instead.
     */
    @Override
    public void attachBaseContext(Application application, Context baseContext) {
        impl.attachBaseContext(application, baseContext);
    }

    @Override
    public void initApplication(Application application) {
        impl.initApplication(application);
    }

    @Override
    public void initialize(Activity activity, ICallback callback) {
        impl.initialize(activity, callback);
    }

    /**
     * sdkLogin is looked up as int.class; declaring it as Integer would break the reflective
     * lookup.
     */
    @Override
    public void initializeSuccess(Activity activity, int sdkLogin) {
        impl.initializeSuccess(activity, sdkLogin);
    }

    @Override
    public void setLogoutListener(Activity activity, ICallback logoutListener) {
        impl.setLogoutListener(activity, logoutListener);
    }

    @Override
    public void login(Activity activity, InitBean initBean, ICallback loginListener) {
        impl.login(activity, initBean, loginListener);
    }

    @Override
    public void logout() {
        impl.logout();
    }

    /**
     * The reflective caller boxes this boolean and treats anything other than Boolean.TRUE as
     * false, including a failed call.
     */
    @Override
    public boolean hasExitView(Activity activity) {
        return impl.hasExitView(activity);
    }

    @Override
    public void openExitView(Activity activity, ICallback exitListener) {
        impl.openExitView(activity, exitListener);
    }

    @Override
    public void uploadRoleInfo(Activity activity, String eventType, SdkRoleInfo sdkRoleInfo) {
        impl.uploadRoleInfo(activity, eventType, sdkRoleInfo);
    }

    @Override
    public void reportGameEvent(Activity activity, String eventName, JSONObject map) {
        impl.reportGameEvent(activity, eventName, map);
    }

    @Override
    public void initMsaDeviceIds(Context context, IMsaDeviceCallback callback) {
        impl.initMsaDeviceIds(context, callback);
    }

    @Override
    public void setGameExitListener(Activity activity, ICallback gameExitListener) {
        impl.setGameExitListener(activity, gameExitListener);
    }

    @Override
    public void onStart(Activity activity) {
        impl.onStart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        impl.onResume(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        impl.onRestart(activity);
    }

    @Override
    public void onPause(Activity activity) {
        impl.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        impl.onStop(activity);
    }

    /**
     * The request and result codes are primitive ints here, matching the int.class entries the
     * reflective caller uses to find this method.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        impl.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        impl.onNewIntent(activity, intent);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        impl.onConfigurationChanged(activity, newConfig);
    }

    /**
     * hasFocus must stay a primitive boolean, since the lookup passes boolean.class.
     */
    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        impl.onWindowFocusChanged(activity, hasFocus);
    }

    @Override
    public void onDestroy(Activity activity) {
        impl.onDestroy(activity);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        impl.onCreate(activity, savedInstanceState);
    }

    @Override
    public void startPay(Activity activity, SdkOrderInfo orderInfo, ICallback payListener) {
        impl.startPay(activity, orderInfo, payListener);
    }

    /**
     * The reflective caller casts this result to String, and it gets null when the bridge is
     * absent or the call fails.
     */
    @Override
    public String getChannelOrderExt() {
        return impl.getChannelOrderExt();
    }

    @Override
    public String getChannelOcfg(Activity activity) {
        return impl.getChannelOcfg(activity);
    }
}
