/*
 * Public entry point for the game, where every method forwards to one ChannelSdkProxy. The
 * constructor creates that proxy and then refreshes the API host from the given context. The
 * bridge holds no other state and adds no checks, so any ordering rule, such as whether initialize
 * must come before login, is whatever the proxy enforces. Lifecycle methods take the same
 * arguments as the Android callbacks they are named after and pass them through unchanged.
 */
package cn.evmevex.commsdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import cn.evmevex.commsdk.base.entity.SdkChargeInfo;
import cn.evmevex.commsdk.base.entity.SdkRoleInfo;
import cn.evmevex.commsdk.base.entity.ShareSdkInfo;
import cn.evmevex.commsdk.base.internal.ICallback;
import cn.evmevex.commsdk.core.impl.ChannelSdkProxy;
import cn.evmevex.commsdk.core.network.ApiConfig;

import java.util.List;

import org.json.JSONObject;

/**
 * sdk入口
 */
public final class SdkBridge {

    /**
     * Assigned once in the constructor and never replaced, so every call reaches the same proxy.
     */
    private ChannelSdkProxy impl = null;

    /**
     * The proxy is built before ApiConfig.refreshHost runs; if either one throws, no SdkBridge is
     * returned.
     */
    public SdkBridge(Context applicationContext) {
        impl = new ChannelSdkProxy(applicationContext);
        ApiConfig.refreshHost(applicationContext);
    }

    /**
     * Takes the Application and its base context separately and passes both to the proxy as given.
     */
    public void attachBaseContext(Application application, Context baseContext) {
        impl.attachBaseContext(application, baseContext);
    }

    /**
     * Named charge here but forwards to the proxy's pay; the SdkChargeInfo and callback pass
     * through unchanged.
     */
    public void charge(Activity activity, SdkChargeInfo orderInfo, ICallback callback) {
        impl.pay(activity, orderInfo, callback);
    }

    /**
     * Returns whatever the proxy gives; the bridge does not fetch or cache the value itself.
     */
    public String getOaid() {
        return impl.getOaid();
    }

    public boolean hasExitView(Activity activity) {
        return impl.hasExitView(activity);
    }

    public void initAgreement(Activity activity, ICallback callback) {
        impl.initAgreement(activity, callback);
    }

    public void initApplication(Application application) {
        impl.initApplication(application);
    }

    public void initialize(Activity activity, ICallback callback) {
        impl.initialize(activity, callback);
    }

    /**
     * Passes only the activity and the callback; unlike IFeature.login, no InitBean is supplied at
     * this level.
     */
    public void login(Activity activity, ICallback callback) {
        impl.login(activity, callback);
    }

    public void logout() {
        impl.logout();
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        impl.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Activity activity, Configuration configuration) {
        impl.onConfigurationChanged(activity, configuration);
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        impl.onCreate(activity, savedInstanceState);
    }

    public void onDestroy(Activity activity) {
        impl.onDestroy(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        impl.onNewIntent(activity, intent);
    }

    public void onPause(Activity activity) {
        impl.onPause(activity);
    }

    public void onRestart(Activity activity) {
        impl.onRestart(activity);
    }

    /**
     * The only lifecycle-style method here without an Activity argument.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        impl.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onResume(Activity activity) {
        impl.onResume(activity);
    }

    public void onStart(Activity activity) {
        impl.onStart(activity);
    }

    public void onStop(Activity activity) {
        impl.onStop(activity);
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        impl.onWindowFocusChanged(activity, hasFocus);
    }

    public void openExitView(Activity activity, ICallback callback) {
        impl.openExitView(activity, callback);
    }

    /**
     * Forwards to the proxy's queryReservation.
     */
    public void queryIsReservationUser(Activity activity, ICallback callback) {
        impl.queryReservation(activity, callback);
    }

    public void reportGameEvent(Activity activity, String eventName, JSONObject params) {
        impl.reportGameEvent(activity, eventName, params);
    }

    /**
     * Forwards to requestExtendPermission; screenName and the permission list pass through as
     * given.
     */
    public void requestPermission(Activity activity, String screenName, List<String> permission, ICallback callback) {
        impl.requestExtendPermission(activity, screenName, permission, callback);
    }

    public void setGameExitListener(Activity activity, ICallback callback) {
        impl.setGameExitListener(activity, callback);
    }

    public void setLogoutListener(Activity activity, ICallback callback) {
        impl.setLogoutListener(activity, callback);
    }

    /**
     * Forwards to the proxy's share.
     */
    public void shareToSdk(Activity activity, ShareSdkInfo sdkShareInfo, ICallback callback) {
        impl.share(activity, sdkShareInfo, callback);
    }

    /**
     * The event string passes through as given; IFeature.uploadRoleInfo calls the same argument
     * gameScene.
     */
    public void uploadRoleInfo(Activity activity, String event, SdkRoleInfo roleInfo) {
        impl.uploadRoleInfo(activity, event, roleInfo);
    }

}
