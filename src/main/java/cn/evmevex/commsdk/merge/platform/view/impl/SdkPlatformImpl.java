/*
 * Implements the platform side of an SDK. It forwards application and activity lifecycle calls,
 * role data, game events and payments to AdvertiseManager, and it launches the login screen. After
 * login it shows a real-name dialog when required, then reports success, shows the floating
 * button, starts an online heartbeat and opens an email dialog. All state is held in static
 * fields: the last activity, the init config, the login and logout callbacks and the heartbeat
 * worker. initialize or initializeSuccess must run before any method that uses the stored
 * activity, and login must run before any method that reads initConfig.
 */
package cn.evmevex.commsdk.merge.platform.view.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import cn.evmevex.commsdk.base.entity.ResultInfo;
import cn.evmevex.commsdk.base.entity.SdkOrderInfo;
import cn.evmevex.commsdk.base.entity.SdkRoleInfo;
import cn.evmevex.commsdk.base.entity.bean.InitBean;
import cn.evmevex.commsdk.base.internal.ICallback;
import cn.evmevex.commsdk.base.internal.IMsaDeviceCallback;
import cn.evmevex.commsdk.base.internal.IRequestCallback;
import cn.evmevex.commsdk.base.internal.feature.IApplication;
import cn.evmevex.commsdk.base.internal.feature.IFeature;
import cn.evmevex.commsdk.base.internal.feature.ILifeCycle;
import cn.evmevex.commsdk.base.internal.feature.IOrder;
import cn.evmevex.commsdk.base.utils.Logger;
import cn.evmevex.commsdk.core.entity.SdkLoginInfo;
import cn.evmevex.commsdk.core.network.SdkRequest;
import cn.evmevex.commsdk.core.utils.ResourceUtil;
import cn.evmevex.commsdk.merge.LoginViewModel;
import cn.evmevex.commsdk.merge.platform.advertisement.AdvertiseManager;
import cn.evmevex.commsdk.merge.channel.msa.MsaDeviceHandler;
import cn.evmevex.commsdk.merge.platform.view.YYXXLoginActivity;
import cn.evmevex.commsdk.merge.platform.view.dialog.CustomExitGameDialog;
import cn.evmevex.commsdk.merge.platform.view.dialog.EmailDialog;
import cn.evmevex.commsdk.merge.platform.view.dialog.HnPayDialog;
import cn.evmevex.commsdk.merge.platform.view.dialog.WvPageListDialog;
import cn.evmevex.commsdk.merge.platform.view.floating.FloatViewManager;
import cn.evmevex.support.scheduler.ScheduledWorker;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkPlatformImpl implements IFeature, ILifeCycle, IApplication, IOrder {


    /**
     * Set only by initialize and initializeSuccess. The float methods, logout, the heartbeat and
     * openEmailDialog all use it, so calling them before either initializer has run dereferences
     * null.
     */
    private static Activity activity;

    /**
     * 注销回调接口
     */
    private static ICallback logoutCallback;

    /**
     * 相关初始化总开关
     */
    public static InitBean initConfig;

    /**
     * 登录回调接口
     */
    public static LoginViewModel loginViewModel;

    /**
     * Lazily created by getInstance; the constructor ignores the context it receives.
     */
    private static SdkPlatformImpl manager;


    public SdkPlatformImpl(Context context) {
    }

    public static SdkPlatformImpl getInstance(Context context) {
        // The second null test inside the lock stops two threads that both passed the first test
        // from each building an instance.
        if (manager == null) {
            synchronized (SdkPlatformImpl.class) {
                if (manager == null) {
                    manager = new SdkPlatformImpl(context);
                }
            }
        }
        return manager;
    }


    @Override
    public void attachBaseContext(Application application, Context context) {
    }

    @Override
    public void initApplication(Application application) {
        AdvertiseManager.defaultManager(application).advertiseInitInApplication(application);
    }

    @Override
    public void initMsaDeviceIds(Context context, IMsaDeviceCallback msaDeviceCallback) {
        MsaDeviceHandler.initMsaDeviceIds(context, msaDeviceCallback);
    }

    @Override
    public void initialize(Activity activity, ICallback callback) {
        // The activity is stored before advertising init, so later float and dialog calls have a
        // host.
        SdkPlatformImpl.activity = activity;
        AdvertiseManager.defaultManager(activity).advertiseInit(activity);

    }

    @Override
    public void initializeSuccess(Activity activity, int sdkLogin) {
        SdkPlatformImpl.activity = activity;

        AdvertiseManager.defaultManager(activity).advertiseInitSuccess(activity);
    }

    @Override
    public void login(Activity activity, InitBean intiBean, ICallback callback) {
        // showFloat, logout, startRoleOnlineWorker and operateRealNameDialog read this config
        // without a null check, so they depend on login having run first.
        SdkPlatformImpl.initConfig = intiBean;
        // The game's callback is wrapped here, but startLoginOperation reports success through the
        // static LoginViewModel.mImplCallback rather than through this field.
        loginViewModel = new LoginViewModel(callback);

        YYXXLoginActivity.start(activity, callback);
    }

    /**
     * Reached from operateRealNameDialog, either at once or when the real-name dialog is
     * dismissed. It shows the float, hands the token to the game, starts the heartbeat, sends an
     * advertising event and may show the email dialog.
     */
    void startLoginOperation() {
        showFloat();
        // 调用登录回调
        LoginViewModel.mImplCallback.onResult(ResultInfo.CODE_SUCCESS, SdkLoginInfo.getInstance().token);
        startRoleOnlineWorker();

        // The isNewUser flag chooses between a registration event and a login event; both carry
        // the user name.
        if (SdkLoginInfo.getInstance().isNewUser) {
            AdvertiseManager.defaultManager(activity).registration(activity,SdkLoginInfo.getInstance().uname);
        } else {
            AdvertiseManager.defaultManager(activity).login(activity, SdkLoginInfo.getInstance().uname);
        }

        openEmailDialog();

    }

    /**
     * Clears login data, hides the float, marks a switch of account, reports the role offline and
     * then notifies the game. initConfig is written without a check, so login must have run.
     */
    @Override
    public void logout() {
        // The offline report below needs the session id that reset() clears.
        String rnSi = SdkLoginInfo.getInstance().rn_si;

        // 1、清除数据
        SdkLoginInfo.getInstance().reset();

        // 2、隐藏悬浮框
        hideFloat();

        // 3、标记切换账号
        initConfig.isSwitchAccount = true;

        // 4、上报角色离线
        if (sScheduledWorker != null) {
            // The worker is only created once startRoleOnlineWorker has seen a non-empty rn_si.
            // Without it, no offline report is sent. Cancelling first stops further "2" heartbeats
            // before the "0" offline report goes out.
            sScheduledWorker.cancel();
            SdkRequest.getInstance().uploadUserOnlineAction(activity, "0", rnSi, new IRequestCallback() {
                @Override
                public void onResponse(ResultInfo result) {
                    Logger.i(result.code == ResultInfo.CODE_SUCCESS ? "上报角色在线状态成功" : "上报角色在线状态失败");
                }
            });
        }

        // The callback comes from setLogoutListener; if it was never set, logout only writes a log
        // line.
        if (logoutCallback == null) {
            Logger.i("setLogoutListener接口未接入");
        } else {
            Logger.i("执行 Game Logout 操作");
            logoutCallback.onResult(ResultInfo.CODE_SUCCESS, "Game Logout.");
        }
    }

    /**
     * 关闭悬浮
     */
    public void hideFloat() {
        // Android views must be changed on the UI thread, and logout may run on any thread, so the
        // hide is posted there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FloatViewManager.getInstance(activity).hideFloat();
            }
        });
    }

    public void loginSuccess() {

        // Uses the stored activity, not one passed in, so initialize must have run.
        operateRealNameDialog(activity);
    }

    /**
     * 是否有退出view
     *
     * @return true 调用SDK的退出view ， false 调用cp提供的退出view
     */
    @Override
    public boolean hasExitView(Activity activity) {
        // The result is always true, so openExitView never takes its else branch here.
        return true;
    }

    @Override
    public void openExitView(final Activity activity, final ICallback callback) {
        if (hasExitView(activity)) {
            CustomExitGameDialog.Builder builder = new CustomExitGameDialog.Builder(activity);
            builder.setPositiveButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The positive button reports code 1 with the exit text. The negative button
                    // reports -1 with the continue text. Both dismiss the dialog after the
                    // callback returns.
                    callback.onResult(1, activity.getString(ResourceUtil.getStringId(activity, "yyxx_ui_exit_game")));
                    dialog.dismiss();
                }
            });

            builder.setnegativeButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callback.onResult(-1, activity.getString(ResourceUtil.getStringId(activity, "yyxx_ui_continue_game")));
                    dialog.dismiss();
                }
            });
            builder.Create().show();
        } else {
            callback.onResult(1, activity.getString(ResourceUtil.getStringId(activity, "yyxx_ui_open_cp_exit_view")));
        }
    }

    @Override
    public void uploadRoleInfo(Activity activity, String roletype, SdkRoleInfo uploadRoleInfo) {
        AdvertiseManager.defaultManager(activity).upLoadRoleInfo(activity, roletype, uploadRoleInfo);

    }

    @Override
    public void startPay(Activity activity, SdkOrderInfo sdkOrderInfo, ICallback callback) {

        // Only orders with a non-empty pay_web_url go ahead. Otherwise nothing is shown and the
        // callback is never called.
        if (!TextUtils.isEmpty(sdkOrderInfo.getPay_web_url())) {
            // The payment-start event is sent before the pay dialog opens. The finish event is
            // sent only when the order is later confirmed as paid.
            AdvertiseManager.defaultManager(activity).callPayment(activity, sdkOrderInfo);

            new HnPayDialog(activity, ResourceUtil.getStyleId(activity, "yyxx_ui_base_dialog"), sdkOrderInfo, new ICallback() {
                @Override
                public void onResult(int code, String data) {
                    // Code 1 means the order query answered with JSON. A missing order_status
                    // defaults to 0 and is reported as cancelled. Any other code gives 400. A
                    // JSONException only prints, so the callback is not invoked.
                    if (code == ResultInfo.CODE_SUCCESS) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            int order_status = jsonObject.optInt("order_status", 0);

                            // Example: data {"order_status":1} gives CODE_SUCCESS and then a
                            // paymentFinish event. Data {"order_status":2} gives CODE_FAIL with
                            // the cancelled text and sends no event.
                            if (order_status == 1) {
                                callback.onResult(ResultInfo.CODE_SUCCESS, "支付成功");
                                AdvertiseManager.defaultManager(activity).paymentFinish(activity, sdkOrderInfo);
                            } else {
                                callback.onResult(ResultInfo.CODE_FAIL, "支付取消");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        callback.onResult(ResultInfo.CODE_ERROR, "订单查询失败");
                    }

                }
            }).show();
        }

    }

    @Override
    public void reportGameEvent(Activity activity, String eventName, JSONObject ext) {
        // The activity argument only picks the manager; the event name and extras go on unchanged.
        AdvertiseManager.defaultManager(activity).reportAdEvent(eventName, ext);
    }

    @Override
    public void setGameExitListener(Activity activity, ICallback callback) {

    }

    @Override
    public String getChannelOcfg(Activity activity) {

        // No channel config is supplied: null here, and an empty string from getChannelOrderExt.
        return null;
    }

    @Override
    public String getChannelOrderExt() {

        return "";
    }

    @Override
    public void setLogoutListener(Activity activity, ICallback callback) {
        // Stored in a static field, so each call replaces the previous listener for every caller.
        logoutCallback = callback;
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    /**
     * SDK 生命周期 resume
     */
    @Override
    public void onResume(Activity activity) {

        // Resume and pause are the only non-empty activity lifecycle hooks apart from onDestroy,
        // and both go straight to advertising.
        AdvertiseManager.defaultManager(activity).onResume(activity);


    }

    @Override
    public void onPause(Activity activity) {
        AdvertiseManager.defaultManager(activity).onPause(activity);

    }


    @Override
    public void onDestroy(Activity activity) {
        // releaseFloat uses the stored activity rather than the activity parameter. The heartbeat
        // is cancelled so it stops sending reports after destroy.
        releaseFloat();
        if (sScheduledWorker != null) {
            sScheduledWorker.cancel();
        }

        AdvertiseManager.defaultManager(activity).onDestory(activity);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
    }

    @Override
    public void onActivityResult(Activity activity,
                                 int requestCode, int resultCode, Intent data) {
    }

    /**
     * 显示悬浮按钮
     */
    public void showFloat() {
        // When the config disables the floating view, the method returns before touching the UI.
        if (!initConfig.isOpenFloatView) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FloatViewManager.getInstance(activity).showFloat();
            }
        });

    }

    public void releaseFloat() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FloatViewManager.getInstance(activity).releaseFloat();
            }
        });
    }

    /**
     * 防沉迷定时心跳任务
     */
    public static ScheduledWorker sScheduledWorker;

    private void startRoleOnlineWorker() {
        // An empty session id means no heartbeat is scheduled and no worker is created. A later
        // logout then skips the offline report.
        if (TextUtils.isEmpty(SdkLoginInfo.getInstance().rn_si)) {
            Logger.i(" rn_si is null");
            return;
        }

        // The worker is created once and reused on every later login. It is cancelled before each
        // new schedule.
        if (sScheduledWorker == null) {
            sScheduledWorker = new ScheduledWorker(1);
        }
        sScheduledWorker.cancel();

        // rn_bh serves as both the first delay and the period, in seconds. For example, 60 sends
        // the first heartbeat 60 s after login and then one every 60 s.
        final int timeSecond = initConfig.rn_bh;
        Logger.i(" ------ 开始防沉迷计时任务  : " + timeSecond);
        sScheduledWorker.invokeAtFixedRate(new Runnable() {
            @Override
            public void run() {
                Logger.i(" ------ 用户角色心跳 ------");
                // Action "2" marks an online heartbeat, while logout sends "0". rn_si is read
                // again on each tick, not captured when the task is scheduled.
                SdkRequest.getInstance().uploadUserOnlineAction(activity, "2", SdkLoginInfo.getInstance().rn_si, new IRequestCallback() {
                    @Override
                    public void onResponse(ResultInfo result) {
                        Logger.i(result.code == ResultInfo.CODE_SUCCESS ? "上报角色在线状态成功" : "上报角色在线状态失败");
                    }
                });
            }
        }, timeSecond, timeSecond, TimeUnit.SECONDS);


    }

    void operateRealNameDialog(Activity activity) {

        // The dialog only appears when real-name checks are on and the user is not yet verified;
        // otherwise login goes on at once. isForceRealName is handed to the dialog.
        if (initConfig.isOpenRealName && !SdkLoginInfo.getInstance().isVefityRealName) {
            new WvPageListDialog(activity, ResourceUtil.getStyleId(activity, "yyxx_ui_half_black_dialog"), SdkLoginInfo.getInstance().authentication, new WvPageListDialog.OnClosePageListener() {
                @Override
                public void onClose() {

                }

                @Override
                public void onDissmiss() {

                    // Login only continues when the dialog is dismissed; onClose and
                    // onRealNameSuccess do nothing.
                    startLoginOperation();

                }

                @Override
                public void onRealNameSuccess() {

                }
            }, initConfig.isForceRealName).show();
        } else {
            startLoginOperation();
        }
    }

    void openEmailDialog() {
        // An empty solo_email means no email dialog is shown.
        if (TextUtils.isEmpty(SdkLoginInfo.getInstance().solo_email)) {
            return;
        }

        // The dialog is built and shown on the UI thread, because startLoginOperation can be
        // reached from a dialog listener or another thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EmailDialog dialog = new EmailDialog(activity, ResourceUtil.getStyleId(activity, "yyxx_ui_half_black_dialog"), SdkLoginInfo.getInstance().solo_email);
                dialog.show();
            }
        });

    }
}
