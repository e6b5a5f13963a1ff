/*
 * Gives the reflective loader a concrete object: ReflectBridge instantiates this class by its
 * fully qualified name and calls its methods by name. Every interface method forwards its
 * arguments unchanged to a single SdkPlatformImpl and returns that object's result, so the
 * behaviour lives there.
 */
package cn.evmevex.commsdk.merge.platform;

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
import cn.evmevex.commsdk.merge.platform.view.impl.SdkPlatformImpl;

import org.json.JSONObject;

/**
 * Description 平台SDK桥接类
 */

public class SdkPlatformBridge implements IFeature,ILifeCycle,IApplication,IOrder {

    /**
     * Created once in the constructor and never replaced, so it is non-null in every forwarding
     * method.
     */
    private SdkPlatformImpl impl;

    /**
     * ReflectBridge looks up a constructor taking exactly one Context, so this signature and the
     * class name must not change without changing them there.
     */
    public SdkPlatformBridge(Context context){
        this.impl = new SdkPlatformImpl(context);
    }

    /**
     * Method names and parameter types here must match the strings and Class arrays
     * SdkPlatformProxy passes to ReflectBridge, or those calls fail and are swallowed.
     */
    @Override
    public void setGameExitListener(Activity activity, ICallback callback) {
        impl.setGameExitListener(activity, callback);
    }

    @Override
    public void setLogoutListener(Activity activity, ICallback callback) {
        impl.setLogoutListener(activity,callback);
    }

    @Override
    public void onCreate(final Activity activity, Bundle state) {
        impl.onCreate(activity,state);
    }

    @Override
    public void onConfigurationChanged(final Activity activity, Configuration newConfig) {
        impl.onConfigurationChanged(activity,newConfig);
    }

    @Override
    public void onStart(final Activity activity) {
        impl.onStart(activity);
    }

    @Override
    public void onRestart(final Activity activity) {
        impl.onRestart(activity);
    }

    @Override
    public void onResume(final Activity activity) {
        impl.onResume(activity);
    }

    @Override
    public void onPause(final Activity activity) {
        impl.onPause(activity);
    }

    @Override
    public void onStop(final Activity activity) {
        impl.onStop(activity);
    }

    @Override
    public void onDestroy(final Activity activity) {
        impl.onDestroy(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // requestCode and resultCode arrive boxed through reflection and are unboxed by
        // Method.invoke for this int signature.
        impl.onActivityResult(activity,requestCode,resultCode,data);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        impl.onNewIntent(activity,intent);
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        impl.onWindowFocusChanged(activity,hasFocus);
    }

    @Override
    public void attachBaseContext(Application application, Context base) {
        impl.attachBaseContext(application,base);
    }

    @Override
    public void initApplication(Application application) {
        impl.initApplication(application);
    }

    @Override
    public void initMsaDeviceIds(Context context, IMsaDeviceCallback callback) {
        // Called reflectively with Context and IMsaDeviceCallback as parameter types, matching
        // this signature exactly.
        impl.initMsaDeviceIds(context,callback);
    }

    @Override
    public void initialize(Activity activity, ICallback callback) {
        impl.initialize(activity,callback);
    }

    @Override
    public void initializeSuccess(final Activity activity,int sdkLogin) {
        impl.initializeSuccess(activity,sdkLogin);
    }

    @Override
    public void login(final Activity activity, final InitBean initBean, final ICallback callback) {
        impl.login(activity,initBean,callback);
    }

    @Override
    public void logout() {
        impl.logout();
    }

    @Override
    public boolean hasExitView(Activity activity) {
        // The primitive result is boxed to Boolean by reflection; SdkPlatformProxy treats anything
        // but Boolean.TRUE, including null, as false.
        return impl.hasExitView(activity);
    }

    @Override
    public void openExitView(final Activity activity, final ICallback callback) {
        impl.openExitView(activity,callback);
    }

    @Override
    public void reportGameEvent(Activity activity, String event, JSONObject obj) {
        impl.reportGameEvent(activity,event, obj);
    }

    @Override
    public void uploadRoleInfo(Activity activity, String eventType, SdkRoleInfo sdkRoleInfo) {
        impl.uploadRoleInfo(activity,eventType,sdkRoleInfo);
    }

    @Override
    public String getChannelOrderExt() {
        // SdkPlatformProxy casts this result to String; null passes through as null.
        return impl.getChannelOrderExt();
    }

    @Override
    public void startPay(Activity activity, SdkOrderInfo sdkOrderInfo, ICallback callback) {
        // SdkPlatformProxy reaches this method without first ensuring the bridge exists, so it
        // only runs after some other call has created it.
        impl.startPay(activity, sdkOrderInfo,callback);
    }

    @Override
    public String getChannelOcfg(Activity activity) {
        // Like getChannelOrderExt, the String result is cast back by the proxy; a failed
        // reflective call reaches it as null.
        return impl.getChannelOcfg(activity);
    }

}
