package cn.evmevex.commsdk.merge.platform.advertisement;

import android.app.Activity;
import android.app.Application;

import cn.evmevex.commsdk.base.entity.SdkOrderInfo;
import cn.evmevex.commsdk.base.entity.SdkRoleInfo;

import org.json.JSONObject;

/**
 * 广告基类
 */
public class Advertise {
    /**
     * 初始化广告
     *
     * @param activity
     */
    public void advertiseInit(Activity activity) {
    }

    /**
     * 在 application 初始化广告
     *
     * @param application
     */
    public void advertiseInitInApplication(Application application) {
    }

    /**
     * 初始化广告成功
     */
    public void advertiseInitSuccess(final Activity activity) {
    }

    /**
     * 设置权限
     *
     * @param requestCode
     * @param permissions
     * @param results
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
    }

    /**
     * 角色数据上报
     *
     * @param activity
     * @param gameEvent
     * @param sdkRoleInfo
     */
    public void uploadRoleInfo(Activity activity, String gameEvent, SdkRoleInfo sdkRoleInfo) {
    }

    /**
     * 成功登录之后调用 一切初始化都在这里进行
     *
     * @param activity
     * @param params
     */
    public void login(Activity activity, String params) {
    }

    /**
     * 注册接口
     *
     * @param activity
     * @param params
     */
    public void registration(Activity activity, String params) {
    }

    /**
     * Called when a payment starts. Like every hook in this class the base body is empty, so a
     * channel subclass overrides only the events it reports and inherits a no-op for the rest.
     */
    public void callPayment(Activity activity, SdkOrderInfo sdkOrderInfo) {
    }

    /**
     * Called when a payment ends, with the order passed in by AdvertiseManager.paymentFinish;
     * empty here like the other hooks.
     */
    public void paymentFinish(Activity activity, SdkOrderInfo sdkOrderInfo) {
    }

    /**
     * 广告事件上报
     *
     * @param eventName 事件名
     * @param params    事件参数
     */
    public void reportAdEvent(String eventName, JSONObject params) {
    }

    /**
     * activity pause
     * @param activity
     */
    public void onPause(Activity activity) {
    }

    /**
     * activity onResume
     *
     * @param activity
     */
    public void onResume(Activity activity) {
    }

    /**
     * activity onDestroy
     *
     * @param activity
     */
    public void onDestory(Activity activity) {
    }

    /**
     * 游戏退出
     *
     * @param activity
     */
    public void onExitGame(Activity activity) {
    }
}
