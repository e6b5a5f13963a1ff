/*
 * Gives the rest of the SDK one object that implements the feature, lifecycle, application and
 * order interfaces without a compile-time link to the platform bridge. Each method first makes
 * sure ReflectBridge has built its shared bridge from the stored context, then calls the method of
 * the same name through ReflectBridge with a Class array that mirrors the interface signature.
 * Reflective failures are printed and dropped, so void calls quietly do nothing, hasExitView falls
 * back to false and the String getters to null. getChannelOrderExt and startPay skip the bridge
 * check, so they depend on an earlier call having built it.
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

import org.json.JSONObject;

/**
 * Description 平台SDK业务接口代理实现类，业务接口通过该类统一进行反射调用
 */
public class SdkPlatformProxy implements IFeature,ILifeCycle, IApplication, IOrder {

    /**
     * Set by the first getInstance call; the context passed then is the one kept for bridge
     * creation.
     */
    private static SdkPlatformProxy instance;

    /**
     * 平台SDK桥接对象
     */
    private Object bridge = null;

    /**
     * 外部传入的上下文
     */
    private Context context;

    /**
     * 构造方法
     */
    public SdkPlatformProxy(Context context){
        // The constructor is public, so extra instances can be made; they all reach the same
        // static bridge in ReflectBridge.
        this.context = context;
    }

    /**
     * 获取单例
     */
    public static SdkPlatformProxy getInstance(Context context){
        // Double-checked: the unlocked test skips the lock once set, and the test inside the lock
        // stops two threads from each creating an instance; contexts passed after the first call
        // are ignored.
        if(instance == null){
            synchronized(SdkPlatformProxy.class){
                if(instance == null){
                    instance = new SdkPlatformProxy(context);
                }
            }
        }
        return instance;
    }

    /**
     * 确保sdk桥接对象已创建
     */
    private void ensureBridge(){
        // A failed creation leaves bridge null, so each later call tries again; once created, this
        // field only serves as the already-built check, since invocations go through
        // ReflectBridge's own static copy.
        if(null == bridge){
            bridge = ReflectBridge.createBridge(context);
        }
    }

    private Object loadBridge(Context context) {
        if(null == bridge){
            bridge = ReflectBridge.createBridge(context);
        }
        return bridge;
    }

    @Override
    public void setGameExitListener(Activity activity, ICallback callback) {
        ensureBridge();
        //注意：反射调用的接口参数类型跟接口对应的类型一致
        ReflectBridge.invokeVoid("setGameExitListener",new Class<?>[]{Activity.class, ICallback.class},new Object[]{activity,callback});
    }

    @Override
    public void setLogoutListener(Activity activity, ICallback callback) {
        ensureBridge();
        ReflectBridge.invokeVoid("setLogoutListener",new Class<?>[]{Activity.class,ICallback.class},new Object[]{activity,callback});
    }

    @Override
    public void onCreate(final Activity activity, Bundle state) {
        ensureBridge();
        // Bundle.class is matched even when state is null, because getMethod takes the parameter
        // types from the array, not from the arguments.
        ReflectBridge.invokeVoid("onCreate",new Class<?>[]{Activity.class,Bundle.class},new Object[]{activity,state});
    }

    @Override
    public void onConfigurationChanged(final Activity activity, Configuration newConfig) {
        ensureBridge();
        ReflectBridge.invokeVoid("onConfigurationChanged",new Class<?>[]{Activity.class,Configuration.class},new Object[]{activity,newConfig});
    }

    @Override
    public void onStart(final Activity activity) {
        ensureBridge();
        ReflectBridge.invokeVoid("onStart",new Class<?>[]{Activity.class},new Object[]{activity});
    }

    @Override
    public void onRestart(final Activity activity) {
        ensureBridge();
        ReflectBridge.invokeVoid("onRestart",new Class<?>[]{Activity.class},new Object[]{activity});
    }

    @Override
    public void onResume(final Activity activity) {
        ensureBridge();
        ReflectBridge.invokeVoid("onResume",new Class<?>[]{Activity.class},new Object[]{activity});
    }

    @Override
    public void onPause(final Activity activity) {
        ensureBridge();
        ReflectBridge.invokeVoid("onPause",new Class<?>[]{Activity.class},new Object[]{activity});
    }

    @Override
    public void onStop(final Activity activity) {
        ensureBridge();
        ReflectBridge.invokeVoid("onStop",new Class<?>[]{Activity.class},new Object[]{activity});
    }

    @Override
    public void onDestroy(final Activity activity) {
        ensureBridge();
        ReflectBridge.invokeVoid("onDestroy",new Class<?>[]{Activity.class},new Object[]{activity});
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ensureBridge();
        // Primitive parameters are declared as int.class; requestCode and resultCode are autoboxed
        // into the Object array and unboxed again by Method.invoke.
        ReflectBridge.invokeVoid("onActivityResult",new Class<?>[]{Activity.class,int.class,int.class,Intent.class},new Object[]{activity,requestCode,resultCode,data});
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        ensureBridge();
        ReflectBridge.invokeVoid("onNewIntent",new Class<?>[]{Activity.class,Intent.class},new Object[]{activity,intent});
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        ensureBridge();
        // boolean.class, not Boolean.class, is needed for getMethod to match the primitive
        // parameter.
        ReflectBridge.invokeVoid("onWindowFocusChanged",new Class<?>[]{Activity.class,boolean.class},new Object[]{activity,hasFocus});
    }

    @Override
    public void attachBaseContext(Application application, Context base) {
        ensureBridge();
        ReflectBridge.invokeVoid("attachBaseContext",new Class<?>[]{Application.class,Context.class},new Object[]{application,base});
    }

    @Override
    public void initApplication(Application application) {
        ensureBridge();
        ReflectBridge.invokeVoid("initApplication",new Class<?>[]{Application.class},new Object[]{application});
    }

    @Override
    public void initMsaDeviceIds(Context context, IMsaDeviceCallback callback) {
        ensureBridge();
        // The context argument here is the caller's, not the one stored for bridge creation.
        ReflectBridge.invokeVoid("initMsaDeviceIds",new Class<?>[]{Context.class,IMsaDeviceCallback.class},new Object[]{context,callback});
    }

    @Override
    public void initialize(Activity activity, ICallback callback) {
        ensureBridge();
        ReflectBridge.invokeVoid("initialize",new Class<?>[]{Activity.class, ICallback.class},new Object[]{activity,callback});
    }

    @Override
    public void initializeSuccess(final Activity activity,int sdkLogin) {
        ensureBridge();
        // sdkLogin is declared as int.class to match initializeSuccess(Activity, int) on the
        // bridge.
        ReflectBridge.invokeVoid("initializeSuccess",new Class<?>[]{Activity.class,int.class},new Object[]{activity,sdkLogin});
    }

    @Override
    public void login(final Activity activity, final InitBean initBean, final ICallback callback) {
        ensureBridge();
        // InitBean is passed through as is; the bridge forwards it to the platform implementation.
        ReflectBridge.invokeVoid("login",new Class<?>[]{Activity.class, InitBean.class, ICallback.class},new Object[]{activity,initBean,callback});
    }

    @Override
    public void logout() {
        ensureBridge();
        // Empty type and argument arrays select the no-argument logout method.
        ReflectBridge.invokeVoid("logout",new Class<?>[]{},new Object[]{});
    }

    @Override
    public boolean hasExitView(Activity activity) {
        ensureBridge();
        // If the reflective call fails, invokeMethod returns null: no exit view.
        return Boolean.TRUE.equals(ReflectBridge.invokeMethod("hasExitView", new Class<?>[]{Activity.class},new Object[]{activity} ));
    }

    @Override
    public void openExitView(final Activity activity, final ICallback callback) {
        ensureBridge();
        ReflectBridge.invokeVoid("openExitView",new Class<?>[]{Activity.class, ICallback.class},new Object[]{activity,callback});
    }

    @Override
    public void reportGameEvent(Activity activity, String event, JSONObject obj) {
        ensureBridge();
        ReflectBridge.invokeVoid("reportGameEvent",new Class<?>[]{Activity.class, String.class, JSONObject.class},new Object[]{activity,event,obj});
    }

    @Override
    public void uploadRoleInfo(Activity activity, String eventType, SdkRoleInfo sdkRoleInfo) {
        ensureBridge();
        ReflectBridge.invokeVoid("uploadRoleInfo",new Class<?>[]{Activity.class,String.class,SdkRoleInfo.class},new Object[]{activity,eventType,sdkRoleInfo});
    }

    @Override
    public String getChannelOrderExt() {
        // No ensureBridge here: if the bridge has not been built yet, invokeMethod returns null,
        // which the cast passes through as null.
        return (String) ReflectBridge.invokeMethod("getChannelOrderExt", new Class<?>[]{}, new Object[]{} );
    }

    @Override
    public void startPay(Activity activity, SdkOrderInfo data, ICallback callback) {
        // Also without ensureBridge: this runs only if an earlier call built the bridge; otherwise
        // invokeVoid returns without calling it, and callback is not called.
        ReflectBridge.invokeVoid("startPay",new Class<?>[]{Activity.class, SdkOrderInfo.class, ICallback.class},new Object[]{activity,data,callback});
    }

    @Override
    public String getChannelOcfg(Activity activity) {
        ensureBridge();
        // Returns null when the bridge could not be built or the reflective call failed.
        return (String) ReflectBridge.invokeMethod("getChannelOcfg", new Class<?>[]{Activity.class}, new Object[]{activity} );
    }
}
