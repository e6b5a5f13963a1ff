/*
 * Fronts the game-facing SDK calls: lifecycle events, login, payment, sharing, permissions and
 * event reporting. Each is forwarded to a channel implementation loaded by reflection through
 * ChannelSdkLoader, combined with CommonOperationManager, DataPointManager, ShareFacade and
 * SdkRequest. Every channel call goes through the loader's static instance, so the delegate field
 * only serves to trigger loading. Methods that skip that step reach the channel only if an earlier
 * call loaded it. initApplication sets up MMKV storage and onDestroy releases it. login hands the
 * channel the same static initBean that initialize's success path reads.
 */
package cn.evmevex.commsdk.core.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import cn.evmevex.commsdk.base.entity.ResultInfo;
import cn.evmevex.commsdk.base.entity.SdkChargeInfo;
import cn.evmevex.commsdk.base.entity.SdkOrderInfo;
import cn.evmevex.commsdk.base.entity.SdkRoleInfo;
import cn.evmevex.commsdk.base.entity.ShareSdkInfo;
import cn.evmevex.commsdk.base.entity.bean.InitBean;
import cn.evmevex.commsdk.base.internal.ICallback;
import cn.evmevex.commsdk.base.internal.IMsaDeviceCallback;
import cn.evmevex.commsdk.base.internal.IRequestCallback;
import cn.evmevex.commsdk.base.utils.Logger;
import cn.evmevex.commsdk.core.SdkDrive;
import cn.evmevex.commsdk.core.common.CommonOperationManager;
import cn.evmevex.commsdk.core.datapoint.DataPointEvent;
import cn.evmevex.commsdk.core.datapoint.DataPointManager;
import cn.evmevex.commsdk.core.entity.SdkLoginInfo;
import cn.evmevex.commsdk.core.network.SdkRequest;
import cn.evmevex.commsdk.core.share.ShareFacade;
import cn.evmevex.commsdk.core.ui.dialog.IosStyleDialog;
import cn.evmevex.commsdk.core.ui.dialog.WebViewDialog;
import cn.evmevex.commsdk.core.utils.MMKVUtils;
import cn.evmevex.commsdk.core.utils.ResourceUtil;
import cn.evmevex.support.permission.IPermissionCallback;
import cn.evmevex.support.permission.PermissionKit;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道SDK代理类
 */
public final class ChannelSdkProxy {

    /**
     * Copy of the loader's cached object; it stays null while loading fails, so each guarded call
     * retries the load.
     */
    private Object delegate;

    //获取代理对象
    private Object getDelegate(Context context) {
        // The first guarded call's context decides what the channel constructor receives; later
        // contexts are ignored once loading succeeds.
        if (delegate == null) {
            delegate = ChannelSdkLoader.loadChannelSdk(context);
        }
        return delegate;
    }

    /**
     * The context is not kept; the channel loads lazily on the first guarded call.
     */
    public ChannelSdkProxy(Context context) {
    }

    /**
     * Wraps a permission list as {"permissions":[...]}, for example [android.permission.CAMERA]
     * gives {"permissions":["android.permission.CAMERA"]}. It returns null only on JSONException,
     * so the list must not be null.
     */
    private JSONObject buildPermissionJson(List<String> permissions) {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            for (String permission : permissions) {
                jsonArray.put(permission);
            }
            jsonObject.put("permissions", jsonArray);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取渠道透传的OAID
     */
    public String getOaid() {
        // The OAID comes from the channel callback in initialize and only changes when that
        // callback reports code 0.
        return CommonOperationManager.getInstance().getOaid();
    }

    /**
     * onActivityResult回调
     * @param activity  上下文
     * @param requestCode requestCode
     * @param resultCode resultCode
     * @param data data
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Each lifecycle forward first makes sure the channel is loaded; the same guard repeats in
        // the lifecycle methods below.
        if (delegate==null){
            delegate = getDelegate(activity);
        }
        ChannelSdkLoader.invokeMethod("onActivityResult", new Class[]{Activity.class, int.class, int.class, Intent.class}, new Object[]{activity, requestCode, resultCode, data});
        // The share SDKs get the result as well, after the channel has been called.
        ShareFacade.getInstance(activity).onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * 页面跳转
     */
    public void onNewIntent(Activity parent, Intent intent) {

        if (delegate==null){
            delegate = getDelegate(parent);
        }
        ChannelSdkLoader.invokeMethod("onNewIntent", new Class[]{Activity.class, Intent.class}, new Object[]{parent, intent});
    }

    /**
     * 配置改变
     */
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if (delegate==null){
            delegate = getDelegate(activity);
        }
        ChannelSdkLoader.invokeMethod("onConfigurationChanged", new Class[]{Activity.class, Configuration.class}, new Object[]{activity, newConfig});
    }

    /**
     * activity create
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        if (delegate==null){
            delegate = getDelegate(activity);
        }
        ChannelSdkLoader.invokeMethod("onCreate", new Class[]{Activity.class, Bundle.class}, new Object[]{activity, savedInstanceState});
    }

    /**
     * 充值
     */
    public void pay(final Activity act, final SdkChargeInfo chargeInfo, final ICallback result) {
        //获取渠道透传参数
        String extraInfo = (String) ChannelSdkLoader.invokeMethodWithResult("getChannelOrderExt", new Class[]{}, new Object[]{});
        // extraInfo is null when the channel isn't loaded, lacks getChannelOrderExt or the call
        // fails, and it is passed on unchanged.
        chargeInfo.setSdk_params(extraInfo);
        // The server's order result is handled in onChargeResult, which needs the charge info,
        // activity and caller callback captured here.
        ICallback callback = (status,chargeDataResult) -> onChargeResult(chargeInfo,act,result,status,chargeDataResult);
        CommonOperationManager.getInstance().charge(act, chargeInfo, callback);
    }

    /**
     * 充值结果回调
     */
    private void onChargeResult(final SdkChargeInfo chargeInfo, Activity act, ICallback result, int status, String chargeDataResult) {
        // On server success, the order decides the route: sdk_pay 1 hands it to the channel's
        // startPay along with the caller's callback. Otherwise a non-empty pay_web_url opens a web
        // payment dialog; the web path and the no-URL path call no callback here. Any other status
        // passes the server text on with CODE_FAIL.
        if (status == ResultInfo.CODE_SUCCESS) {
            SdkOrderInfo info = new SdkOrderInfo();
            info.initOrderInfo(chargeInfo, chargeDataResult);
            if (info.getSdk_pay() == 1) {
                this.startPay(act, info, result);
            }else {
                if(!TextUtils.isEmpty(info.getPay_web_url())){
                    new WebViewDialog(act,ResourceUtil.getStyleId(act,"yyxx_comm_base_dialog"), info).show();
                }
            }
        }else {
            result.onResult(ResultInfo.CODE_FAIL, chargeDataResult);
        }
    }

    /**
     * 充值
     */
    public void startPay(final Activity activity, final SdkOrderInfo orderInfo, final ICallback iCallback) {
        //渠道sdk charge
        ChannelSdkLoader.invokeMethod("startPay", new Class[]{Activity.class, SdkOrderInfo.class, ICallback.class}, new Object[]{activity, orderInfo, iCallback});
    }

    /**
     * 分享
     */
    public void share(Activity activity, ShareSdkInfo shareSdkInfo, ICallback callback) {
        // Sharing is handled entirely by the common layer; the channel is not called.
        CommonOperationManager.getInstance().share(activity,shareSdkInfo,callback);
    }

    /**
     * 隐私协议
     */
    public void initAgreement(Activity act, ICallback callback) {
        // The policy check and init are left to the common layer; the channel is not called here.
        CommonOperationManager.getInstance().checkPolicyAndInit(act,callback);
    }

    /**
     * 上传数据
     */
    public void uploadRoleInfo(Activity activity, String type, SdkRoleInfo infoBean) {

        // Role data goes to the common layer first and then, with the same arguments, to the
        // channel.
        CommonOperationManager.getInstance().uploadRoleInfo(activity, type, infoBean);
        ChannelSdkLoader.invokeMethod("uploadRoleInfo", new Class[]{Activity.class, String.class, SdkRoleInfo.class}, new Object[]{activity, type, infoBean});
    }

    /**
     * 请求权限
     */
    public void requestExtendPermission(Activity activity, String interactionTip, List<String> permissions, ICallback callback) {
        Logger.i(" request  extend permission ...");
        // A non-empty tip is shown in a dialog, and the system request starts only from its
        // confirm button. A null or empty tip requests at once, and both paths map results the
        // same way.
        if (!TextUtils.isEmpty(interactionTip)) {
            IosStyleDialog dialog = new IosStyleDialog.Builder(activity).setConfirmListener((dialog2, which) -> {
                dialog2.dismiss();
                // Denied permissions come back as CODE_FAIL with their JSON and granted ones as
                // CODE_SUCCESS. allGranted and hasAlways are not checked, and the text is empty
                // when the JSON can't be built.
                PermissionKit.with().permission(permissions).request(activity, new IPermissionCallback() {
                    @Override
                    public void onDenied(List<String> denyList, boolean hasAlways) {
                        Logger.i(" request  extend permission :onDenied...");
                        // For example, denying CAMERA yields onResult(CODE_FAIL,
                        // {"permissions":["android.permission.CAMERA"]} as text).
                        JSONObject json = buildPermissionJson(denyList);
                        if (json != null) {
                            callback.onResult(ResultInfo.CODE_FAIL, json.toString());
                        } else {
                            callback.onResult(ResultInfo.CODE_FAIL, "");
                        }
                    }

                    @Override
                    public void onGranted(List<String> grantedList, boolean allGranted) {
                        Logger.i(" request  extend permission:onGranted");
                        JSONObject json = buildPermissionJson(grantedList);
                        if (json != null) {
                            callback.onResult(ResultInfo.CODE_SUCCESS, json.toString());
                        } else {
                            callback.onResult(ResultInfo.CODE_SUCCESS, "");
                        }
                    }

                    @Override
                    public void onProxyFinish() {
                        Logger.i(" request  extend permission :onProxyFinish...");
                    }
                });

            }).create(interactionTip);
            dialog.show();
        } else {
            // Same result mapping as the dialog path, without the prompt.
            PermissionKit.with().permission(permissions).request(activity, new IPermissionCallback() {
                @Override
                public void onDenied(List<String> denyList, boolean hasAlways) {
                    Logger.i(" request  extend permission :onDenied...");
                    JSONObject json = buildPermissionJson(denyList);
                    if (json != null) {
                        callback.onResult(ResultInfo.CODE_FAIL, json.toString());
                    } else {
                        callback.onResult(ResultInfo.CODE_FAIL, "");
                    }
                }

                @Override
                public void onGranted(List<String> grantedList, boolean allGranted) {
                    Logger.i(" request  extend permission:onGranted");
                    JSONObject json = buildPermissionJson(grantedList);
                    if (json != null) {
                        callback.onResult(ResultInfo.CODE_SUCCESS, json.toString());
                    } else {
                        callback.onResult(ResultInfo.CODE_SUCCESS, "");
                    }

                }

                @Override
                public void onProxyFinish() {
                    Logger.i(" request  extend permission :onProxyFinish...");
                }
            });

        }
    }

    /**
     * 上传游戏事件
     */
    public void reportGameEvent(Activity activity, String eventName, JSONObject param) {
        // Records the game's event under its own name. Because DataPointManager deduplicates,
        // each name is sent again only until one report succeeds.
        DataPointManager.getInstance(activity).report(activity, new DataPointEvent(eventName, param));
        // The channel receives the event on every call, even when the dedupe above skipped the
        // server upload.
        ChannelSdkLoader.invokeMethod("reportGameEvent", new Class[]{Activity.class, String.class, JSONObject.class}, new Object[]{activity, eventName, param});
    }

    /**
     * 界面焦点改变
     */
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        if (delegate == null) {
            delegate = getDelegate(activity);
        }
        ChannelSdkLoader.invokeMethod("onWindowFocusChanged", new Class[]{Activity.class, boolean.class}, new Object[]{activity, hasFocus});
    }

    /**
     * Application初始化
     */
    public void initApplication(Application application) {
        Logger.i("initApplication ...");
        // Storage is initialised before the channel loads, so the channel's initApplication runs
        // after it.
        MMKVUtils.getInstance().init(application);
        if (delegate == null) {
            delegate = getDelegate(application);
        }
        ChannelSdkLoader.invokeMethod("initApplication", new Class[]{Application.class}, new Object[]{application});
    }

    /**
     * attachBaseContext
     */
    public void attachBaseContext(Application application, Context base) {
        Logger.i("application   attachBaseContext ...");
        if (delegate == null) {
            delegate = getDelegate(application);
        }
        ChannelSdkLoader.invokeMethod("attachBaseContext", new Class[]{Application.class, Context.class}, new Object[]{application, base});
    }

    /**
     * 是否有退出界面
     */
    public boolean hasExitView(Activity activity) {
        // The loader returns null when the channel SDK isn't loaded or the call fails; that reads
        // as false, so the game shows its own exit view.
        return Boolean.TRUE.equals(ChannelSdkLoader.invokeMethodWithResult("hasExitView",new Class[]{Activity.class},new Object[]{activity}));
    }

    /**
     * 登出
     */
    public void logout() {
        ChannelSdkLoader.invokeMethod("logout",new Class[]{},new Object[]{});
    }

    /**
     * 销毁
     */
    public void onDestroy(Activity act) {
        if (delegate==null){
            delegate = getDelegate(act);
        }
        MMKVUtils.getInstance().release();
        ChannelSdkLoader.invokeMethod("onDestroy",new Class[]{Activity.class},new Object[]{act});
    }

    /**
     * 初始化
     */
    public void initialize(Activity activity, ICallback callback) {
        // Order matters: logging and SdkDrive are set up and the channel is loaded. Then the OAID
        // request, the channel's initialize, the ocfg read and the common init run in that order.
        Logger.initZap(activity.getApplication());
        SdkDrive.getInstance().initDrive(activity);
        if (delegate == null) {
            delegate = getDelegate(activity);
        }
        // 获取渠道透传OAID
        ChannelSdkLoader.invokeMethod("initMsaDeviceIds", new Class[]{Context.class, IMsaDeviceCallback.class}, new Object[]{activity, new IMsaDeviceCallback() {
            @Override
            public void onIdsRead(int code, String desc, Map<String, String> ids) {
                // Only code 0 updates the OAID; ids.get gives null if the channel left out the
                // oaid key.
                if (code == 0) {
                    String channelOaid = ids.get("oaid");
                    CommonOperationManager.getInstance().setOaid(channelOaid);
                }
            }
        }});
        //渠道初始化
        ChannelSdkLoader.invokeMethod("initialize", new Class[]{Activity.class, ICallback.class}, new Object[]{activity, callback});

        //获取渠道ocfg
        String ocfg = (String) ChannelSdkLoader.invokeMethodWithResult("getChannelOcfg", new Class[]{Activity.class}, new Object[]{activity});
        //SDK初始化
        CommonOperationManager.getInstance().init(activity, ocfg, new ICallback(){
            @Override
            public void onResult(int code, String desc) {
                // The caller's callback was also handed to the channel's initialize above, so it
                // can receive results from both the channel and this common init.
                callback.onResult(code,desc);
                // Only after a successful common init does the channel learn initBean.sdk_login
                // and the share SDKs start.
                if (code == ResultInfo.CODE_SUCCESS) {
                    ChannelSdkLoader.invokeMethod("initializeSuccess", new Class[]{Activity.class, int.class}, new Object[]{activity, CommonOperationManager.initBean.sdk_login});

                    //分享SDK初始化
                    ShareFacade.getInstance(activity).shareSdkInit(activity);                }
            }
        });

    }

    /**
     * 暂停
     */
    public void onPause(Activity activity) {
        if (delegate==null){
            delegate = getDelegate(activity);
        }
        ChannelSdkLoader.invokeMethod("onPause",new Class[]{Activity.class},new Object[]{activity});
    }

    /**
     * 登录
     */
    public void login(final Activity act, final ICallback callback) {
        if (delegate==null){
            delegate = getDelegate(act);
        }
        // Reported on each login attempt, but DataPointManager stops uploading it once one upload
        // is accepted.
        DataPointManager.getInstance(act).report(act, new DataPointEvent("app_login_callback", null));
        //渠道sdk login
        ChannelSdkLoader.invokeMethod("login", new Class[]{Activity.class, InitBean.class, ICallback.class}, new Object[]{act, CommonOperationManager.initBean, new ICallback() {
            @Override
            public void onResult(int code, String loginDataResult) {
                // The success event is reported before the caller hears the result; failures are
                // passed through unchanged.
                if (code == ResultInfo.CODE_SUCCESS) {
                    DataPointManager.getInstance(act).report(act, new DataPointEvent("app_login_success", null));
                }
                callback.onResult(code, loginDataResult);
            }
        }});

    }

    public void onRestart(Activity activity) {
        if (delegate==null){
            delegate = getDelegate(activity);
        }
        ChannelSdkLoader.invokeMethod("onRestart",new Class[]{Activity.class},new Object[]{activity});
    }

    /**
     * 打开退出界面
     */
    public void openExitView(Activity activity, ICallback callback) {
        ChannelSdkLoader.invokeMethod("openExitView",new Class[]{Activity.class, ICallback.class},new Object[]{activity,callback});
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarded without loading the channel first, and with no activity argument.
        ChannelSdkLoader.invokeMethod("onRequestPermissionsResult", new Class[]{int.class, String[].class, int[].class}, new Object[]{requestCode, permissions, grantResults});
    }

    public void onResume(Activity activity) {
        if (delegate==null){
            delegate = getDelegate(activity);
        }
        ChannelSdkLoader.invokeMethod("onResume",new Class[]{Activity.class},new Object[]{activity});
    }

    /**
     * 预约查询
     */
    public void queryReservation(final Activity activity, final ICallback callback) {
        // uname is filled by SdkLoginInfo.initLoginInfo, so before a login response is parsed, or
        // after reset, the query fails at once without a request.
        if (TextUtils.isEmpty(SdkLoginInfo.getInstance().uname)) {
            callback.onResult(ResultInfo.CODE_FAIL, "用户未登录，无法提供预约查询。");
            return;
        }
        SdkRequest.getInstance().queryIsReservationUser(activity, SdkLoginInfo.getInstance().uname, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo result) {
                if (result.code == ResultInfo.CODE_SUCCESS) {
                    try {
                        JSONObject jb = new JSONObject(result.data);
                        // Results use raw codes rather than ResultInfo constants: 1 for a reserved
                        // user and -1 otherwise, with invite_amount as text. For example
                        // {"is_appointment":1,"invite_amount":"30"} gives onResult(1, "30"), and
                        // missing fields read as 0 and "0".
                        int is_appointment = jb.optInt("is_appointment", 0);
                        String invite_amount = jb.optString("invite_amount", "0");
                        if (is_appointment == 1) {
                            callback.onResult(1, invite_amount);
                        } else {
                            callback.onResult(-1, invite_amount);
                        }
                    } catch (JSONException e) {
                        // Malformed data ends here, and the callback is not called.
                        e.printStackTrace();
                    }
                } else {
                    callback.onResult(ResultInfo.CODE_ERROR, "查询失败");
                }
            }
        });
    }

    public void onStart(Activity activity) {
        if (delegate==null){
            delegate = getDelegate(activity);
        }
        ChannelSdkLoader.invokeMethod("onStart",new Class[]{Activity.class},new Object[]{activity});
    }

    public void setGameExitListener(Activity activity, ICallback callback) {
        if (delegate==null){
            delegate = getDelegate(activity);
        }
        ChannelSdkLoader.invokeMethod("setGameExitListener",new Class[]{Activity.class, ICallback.class},new Object[]{activity,callback});
    }

    public void onStop(Activity activity) {
        if (delegate==null){
            delegate = getDelegate(activity);
        }
        ChannelSdkLoader.invokeMethod("onStop",new Class[]{Activity.class},new Object[]{activity});
    }

    public void setLogoutListener(Activity activity, ICallback callback) {
        if (delegate==null){
            delegate = getDelegate(activity);
        }
        ChannelSdkLoader.invokeMethod("setLogoutListener",new Class[]{Activity.class, ICallback.class},new Object[]{activity,callback});
    }

}
