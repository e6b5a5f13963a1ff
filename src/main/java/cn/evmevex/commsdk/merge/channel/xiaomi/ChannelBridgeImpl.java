/*
 * Connects the platform's feature, lifecycle, application and order interfaces to the Xiaomi game
 * SDK through MiCommplatform. Login calls miLogin; on result 0 the uid and session are packed into
 * JSON and handed to LoginViewModel for verification, while every other result goes straight to
 * the caller's callback. Payment turns the order's pay_money into a Xiaomi amount, starts miUniPay
 * and maps its result onto ResultInfo codes. Exit goes through the Xiaomi exit dialog, device ids
 * go to MsaDeviceHandler, and the lifecycle hooks are empty.
 */
package cn.evmevex.commsdk.merge.channel.xiaomi;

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
import cn.evmevex.commsdk.merge.LoginViewModel;
import cn.evmevex.commsdk.merge.channel.msa.MsaDeviceHandler;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description 小米SDK桥接实现类
 */
public class ChannelBridgeImpl implements IFeature, ILifeCycle, IApplication, IOrder {

    /**
     * 登录视图模型
     */
    LoginViewModel loginViewModel;

    /**
     * The Context argument is not stored or used; the Xiaomi SDK is reached later through
     * MiCommplatform.getInstance().
     */
    public ChannelBridgeImpl(Context context) {

    }

    @Override
    public void setGameExitListener(Activity activity, ICallback callback) {

    }

    @Override
    public void setLogoutListener(Activity activity, ICallback callback) {

    }

    /**
     * onCreate through initApplication have no work for this channel and return at once.
     */
    @Override
    public void onCreate(final Activity activity, Bundle state) {

    }

    @Override
    public void onConfigurationChanged(final Activity activity, Configuration newConfig) {

    }

    @Override
    public void onStart(final Activity activity) {

    }

    @Override
    public void onRestart(final Activity activity) {

    }

    @Override
    public void onResume(final Activity activity) {

    }

    @Override
    public void onPause(final Activity activity) {

    }

    @Override
    public void onStop(final Activity activity) {

    }

    @Override
    public void onDestroy(final Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {

    }

    @Override
    public void attachBaseContext(Application application, Context base) {

    }

    @Override
    public void initApplication(Application application) {

    }

    @Override
    public void initMsaDeviceIds(Context context, IMsaDeviceCallback callback) {
        // Device id lookup is shared code: MsaDeviceHandler is passed the context and callback
        // unchanged.
        MsaDeviceHandler.initMsaDeviceIds(context,callback);
    }

    @Override
    public void initialize(Activity activity, ICallback callback) {

    }

    @Override
    public void initializeSuccess(Activity activity,int sdkLogin) {
        // Once platform init succeeds, this tells the Xiaomi SDK that the user has agreed. sdkLogin
        // is ignored.
        MiCommplatform.getInstance().onUserAgreed(activity);
    }

    @Override
    public void login(final Activity activity, final InitBean initBean, final ICallback callback) {
        // A new LoginViewModel is built on every login and replaces the field, so it holds the
        // callback of the latest call.
        loginViewModel = new LoginViewModel(callback);
        // The outcome arrives later in finishLoginProcess; nothing is reported to callback before
        // then.
        MiCommplatform.getInstance().miLogin(activity, new OnLoginProcessListener() {

            @Override
            public void finishLoginProcess(int code, MiAccountInfo miAccountInfo) {
                // Only code 0 carries account info. Every other code is reported to the caller's
                // callback: -12 as cancelled, the rest as failed.
                switch (code) {
                    case -102:
                        callback.onResult(ResultInfo.CODE_FAIL, "XiaoMi login failed.");
                        break;
                    // -18006 means another login is still in progress; it is reported as a
                    // failure, not as a cancel.
                    case -18006:
                        callback.onResult(ResultInfo.CODE_FAIL, "XiaoMi login is running.");
                        break;
                    case -12:
                        callback.onResult(ResultInfo.CODE_CANCEL, "XiaoMi login cancelled.");
                        break;
                    case 0:
                        String uid = miAccountInfo.getUid();
                        String session = miAccountInfo.getSessionId();
                        // Builds a payload such as {"session":"<sessionId>","uid":"<uid>"}, which
                        // is passed as a string to verifyChannelInfo.
                        JSONObject js = new JSONObject();
                        try {
                            js.put("session",session);
                            js.put("uid",uid);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        //登录成功
                        loginViewModel.verifyChannelInfo(activity, js.toString(), new ICallback() {
                            @Override
                            public void onResult(int stateCode, String resultJson) {

                            }
                        });
                        break;

                    default:
                        callback.onResult(ResultInfo.CODE_FAIL, "XiaoMi login failed.");
                        break;
                }
            }
        });
    }

    @Override
    public void logout() {

    }

    @Override
    public boolean hasExitView(Activity activity) {
        // Reports that this channel has an exit view, shown by openExitView.
        return true;
    }

    @Override
    public void openExitView(final Activity activity, final ICallback callback) {
        MiCommplatform.getInstance().miAppExit(activity, new OnExitListner() {
            @Override
            public void onExit(int code) {//在onExit里执行游戏的退出操作
                // Only code 10001 reaches the callback, with result 1; for any other code the
                // callback is not called.
                if (code == 10001) {
                    callback.onResult(1,"XiaoMi Exit Game.");
                }
            }
        });
    }

    @Override
    public void reportGameEvent(Activity activity, String event, JSONObject obj) {

    }

    @Override
    public void uploadRoleInfo(Activity activity, String type, SdkRoleInfo roleInfo) {
        roleInfo.getRolePower(); // 角色战力
        String roleLevel = roleInfo.getRoleLevel(); // 角色等级
        roleInfo.getRoleId(); // 角色ID
        roleInfo.getRoleName(); // 角色名称
        roleInfo.getServerId(); // 服务器ID
        roleInfo.getServerName(); // 服务器名称
        roleInfo.getVipLevel(); // VIP等级

        // roleLevel must be a decimal integer string: a null, empty or non-numeric level makes
        // parseInt throw NumberFormatException out of this method.
        Integer.parseInt(roleLevel);
    }

    @Override
    public String getChannelOcfg(Activity activity) {
        // The Xiaomi channel has no o_cfg.
        return null;
    }

    @Override
    public String getChannelOrderExt() {
        // No extra order data for this channel; callers get null.
        return null;
    }

    @Override
    public void startPay(final Activity activity, SdkOrderInfo payBean, final ICallback callback) {
        // 计费点
        String price = payBean.getSdkChargeInfo().getPay_money();
        // 游戏订单号
        String cpOrderId = payBean.getOrder_id();

        // Integer division by 100 drops any remainder: pay_money "600" gives amount 6 and "650"
        // also gives 6; a non-numeric or null price throws NumberFormatException before any
        // payment starts.
        int amount = Integer.parseInt(price)/100;
        MiBuyInfo miBuyInfo = new MiBuyInfo();
        miBuyInfo.setCpOrderId(cpOrderId);
        // The game order id is sent both as the order id and as the cp user info.
        miBuyInfo.setCpUserInfo(cpOrderId);
        miBuyInfo.setAmount(amount);
        // The result comes back through finishPayProcess, the only place this method calls
        // callback.
        MiCommplatform.getInstance().miUniPay(activity, miBuyInfo, new OnPayProcessListener() {
            @Override
            public void finishPayProcess(int code) {
                // 0 is paid; -18006 (a payment still running) and any other code are not.
                switch (code) {
                    case 0:
                        callback.onResult(ResultInfo.CODE_SUCCESS, "支付成功");
                        break;
                    case -18006:
                        callback.onResult(ResultInfo.CODE_FAIL, "支付进行中");
                        break;
                    default:
                        callback.onResult(ResultInfo.CODE_FAIL, "支付失败");
                        break;
                }
            }
        });
    }
}
