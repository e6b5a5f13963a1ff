/*
 * Forwards SDK calls to one channel implementation held as an IFeature. The constructor reads the
 * channel name and uses the platform proxy when that name is in a fixed list; any other name uses
 * the reflective bridge. Calls that every IFeature has are forwarded directly. Application,
 * lifecycle and order calls are forwarded only when the current implementation also implements
 * IApplication, ILifeCycle or IOrder, and are silently skipped otherwise. initializeSuccess can
 * replace the implementation, so calls after it may reach a different object than calls before it.
 */
package cn.evmevex.commsdk;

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
import cn.evmevex.commsdk.core.utils.ParamsUtils;
import cn.evmevex.commsdk.merge.platform.advertisement.AdvertiseManager;

import org.json.JSONObject;

/**
 * SDK实现类, 将调用转发给当前渠道实现.
 */
public class ChannelSdkImpl {

    /**
     * Not final, because initializeSuccess may swap it for the platform proxy, and every later
     * forward then uses the new value.
     */
    private IFeature feature;

    /**
     * Kept only for onRequestPermissionsResult, which builds the advertising manager from it
     * instead of going through the feature.
     */
    private final Context context;

    /**
     * Channel names that select the platform proxy instead of the reflective bridge; the match is
     * exact and case-sensitive.
     */
    private String[] channelIds = new String[]{"HNYY","SHXY","HNQJ","HNXR"};

    public ChannelSdkImpl(Context context) {
        this.context = context;
        String channel = ParamsUtils.getChannelName(context);
        // Defaults to the bridge, and a match flips it to the proxy. The loop goes on after a
        // match, which changes nothing because the flag only moves one way. A null channel name
        // makes equals return false for each id, so the bridge is used.
        boolean isUserBridge = true;
        for (String id : channelIds){
            if(id.equals(channel)){
                isUserBridge = false;
            }
        }

        feature = ChannelSdkGenerator.getChannelInstance(context, isUserBridge);
    }

    public void attachBaseContext(Application application, Context base){
        if(feature instanceof IApplication){
            ((IApplication) feature).attachBaseContext(application,base);
        }
    }

    public String getChannelOcfg(Activity activity){
        return feature.getChannelOcfg(activity);
    }

    public String getChannelOrderExt() {
        if(feature instanceof IOrder){
            return ((IOrder) feature).getChannelOrderExt();
        }
        // Without IOrder the result is an empty string; with it, whatever the implementation
        // returns is passed through.
        return "";
    }

    public boolean hasExitView(Activity activity){
        return feature.hasExitView(activity);
    }

    public void initApplication(Application application) {
        if(feature instanceof IApplication){
            ((IApplication) feature).initApplication(application);
        }
    }

    public void initMsaDeviceIds(Context context,IMsaDeviceCallback callback){
        feature.initMsaDeviceIds(context,callback);
    }

    public void initialize(Activity activity, ICallback callback) {
        feature.initialize(activity, callback);
    }

    /**
     * Any sdkLogin other than 1 switches to the platform proxy before forwarding. The proxy then
     * receives this call and every later one.
     */
    public void initializeSuccess(Activity activity,int sdkLogin){
        // The replacement proxy is obtained with this activity as its context, not with the
        // context given to the constructor.
        if(sdkLogin!=1){
            feature = ChannelSdkGenerator.getChannelInstance(activity,false);
        }
        feature.initializeSuccess(activity,sdkLogin);
    }

    public void login(Activity activity, InitBean initBean, ICallback callback) {
        feature.login(activity, initBean, callback);
    }

    public void logout() {
        feature.logout();
    }

    //---------------------------------------------activity-----------------------------------------------

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data){
        // These lifecycle forwards do nothing unless the current feature implements ILifeCycle;
        // because initializeSuccess can swap the feature, an activity may get onCreate from one
        // implementation and later callbacks from another.
        if(feature instanceof ILifeCycle){
            ((ILifeCycle) feature).onActivityResult(activity,requestCode,resultCode,data);
        }
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig){
        if(feature instanceof ILifeCycle){
            ((ILifeCycle) feature).onConfigurationChanged(activity,newConfig);
        }
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        if(feature instanceof ILifeCycle){
            ((ILifeCycle) feature).onCreate(activity,savedInstanceState);
        }
    }

    public void onDestroy(Activity activity) {
        if(feature instanceof ILifeCycle){
            ((ILifeCycle) feature).onDestroy(activity);
        }
    }

    public void onNewIntent(Activity activity, Intent intent){
        if(feature instanceof ILifeCycle){
            ((ILifeCycle) feature).onNewIntent(activity,intent);
        }
    }

    public void onPause(Activity activity){
        if(feature instanceof ILifeCycle){
            ((ILifeCycle) feature).onPause(activity);
        }
    }

    public void onRestart(Activity activity) {
        if(feature instanceof ILifeCycle){
            ((ILifeCycle) feature).onRestart(activity);
        }
    }

    public void onResume(Activity activity) {
        if(feature instanceof ILifeCycle){
            ((ILifeCycle) feature).onResume(activity);
        }
    }

    public void onStart(Activity activity) {
        if(feature instanceof ILifeCycle){
            ((ILifeCycle) feature).onStart(activity);
        }
    }

    public void onStop(Activity activity) {
        if(feature instanceof ILifeCycle){
            ((ILifeCycle) feature).onStop(activity);
        }
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus){
        if(feature instanceof ILifeCycle){
            ((ILifeCycle) feature).onWindowFocusChanged(activity,hasFocus);
        }
    }

    public void openExitView(Activity activity, ICallback icallback) {
        feature.openExitView(activity, icallback);
    }

    public void setGameExitListener(Activity activity,ICallback icallback){
        feature.setGameExitListener(activity,icallback);
    }

    public void setLogoutListener(Activity activity, ICallback callback) {
        feature.setLogoutListener(activity, callback);
    }

    public void startPay(Activity activity, SdkOrderInfo sdkOrderInfo, ICallback callback) {
        // Without IOrder the payment request is dropped here and the callback is not invoked.
        if(feature instanceof IOrder){
            ((IOrder) feature).startPay(activity,sdkOrderInfo,callback);
        }
    }

    public void uploadRoleInfo(Activity activity, String eventName, SdkRoleInfo roleInfo) {
        feature.uploadRoleInfo(activity, eventName, roleInfo);
    }

    public void reportGameEvent(Activity activity, String eventName, JSONObject params) {
        feature.reportGameEvent(activity, eventName, params);
    }

    /**
     * Permission results go to the advertising manager rather than to the channel feature, so a
     * feature implementing ILifeCycle does not receive them through this method.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        AdvertiseManager.defaultManager(context).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
