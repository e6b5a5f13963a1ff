/*
 * Contract that a channel implementation fulfils for the SDK's business features: reading its
 * channel config, getting MSA device ids, initializing the channel SDK and reporting success,
 * logging in with the parsed InitBean, logout and exit handling, and reporting game events and
 * role info. Results come back through ICallback or IMsaDeviceCallback rather than return values,
 * except for getChannelOcfg and hasExitView.
 */
package cn.evmevex.commsdk.base.internal.feature;

import android.app.Activity;
import android.content.Context;

import cn.evmevex.commsdk.base.entity.SdkRoleInfo;
import cn.evmevex.commsdk.base.entity.bean.InitBean;
import cn.evmevex.commsdk.base.internal.ICallback;
import cn.evmevex.commsdk.base.internal.IMsaDeviceCallback;

import org.json.JSONObject;

/**
 * feature具体的业务
 */
public interface IFeature {

    String getChannelOcfg(Activity activity);

    void initMsaDeviceIds(Context context, IMsaDeviceCallback handler);

    //初始化渠道Sdk
    void initialize(Activity activity, ICallback callback);

    void initializeSuccess(Activity activity, int sdkLogin);

    void login(Activity activity, InitBean initBean, ICallback callback);

    void logout();

    void setLogoutListener(Activity activity, ICallback callback);

    void openExitView(Activity activity, ICallback callback);

    boolean hasExitView(Activity activity);

    void setGameExitListener(Activity activity, ICallback callback);

    void reportGameEvent(Activity activity, String eventName, JSONObject params);

    void uploadRoleInfo(Activity activity, String gameScene, SdkRoleInfo roleInfo);

}
