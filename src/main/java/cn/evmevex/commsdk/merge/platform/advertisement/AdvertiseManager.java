/*
 * Forwards the SDK's advertising hooks (init, permission results, role upload, login,
 * registration, payment, ad events and activity lifecycle) to one Advertise subclass chosen at run
 * time. defaultManager builds the single shared instance lazily. Its constructor reads a class
 * name from a properties file and instantiates that class by reflection. Each public method then
 * null-checks the held delegate and calls the same-named hook on it. When no class is configured,
 * or the class cannot be loaded, every call is a no-op.
 */
package cn.evmevex.commsdk.merge.platform.advertisement;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import cn.evmevex.commsdk.base.entity.SdkOrderInfo;
import cn.evmevex.commsdk.base.entity.SdkRoleInfo;
import cn.evmevex.commsdk.base.utils.Logger;
import cn.evmevex.support.PropertiesUtils;

import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class AdvertiseManager {
    /**
     * The reflected delegate. It is null when the property is empty or loading failed, and it is
     * never reassigned after construction, which is why every forwarder checks it first.
     */
    private Advertise advertise;
    private static AdvertiseManager manager;



    /**
     * Reads the ad_channel_sdk value from yyxx_ad_cfg.properties through PropertiesUtils and
     * treats it as a fully qualified class name.
     */
    private AdvertiseManager(Context context) {
        String ad_channel_selectCls = PropertiesUtils.getValue4Properties(context, "yyxx_ad_cfg.properties", "yyxx_game", "ad_channel_sdk");
        // An empty or missing value only logs and leaves advertise null.
        if (TextUtils.isEmpty(ad_channel_selectCls)) {
            Logger.i(" ad_channel_sdk is null");
            advertise = null;
        } else {
            Class<?> cls = null;
            try {
                cls = Class.forName(ad_channel_selectCls);
                // The no-argument constructor is looked up as declared and made accessible, so a
                // configured subclass may keep it private. A class without one throws
                // NoSuchMethodException.
                Constructor<?> constructor = cls.getDeclaredConstructor();
                constructor.setAccessible(true);
                advertise = (Advertise) constructor.newInstance();

            } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
                // Any reflection failure is only printed; advertise stays null and the manager
                // still works as a silent pass-through.
                e.printStackTrace();
            }
        }
    }

    /**
     * Double-checked creation: the outer null test avoids locking once the instance exists, and
     * the test inside the lock stops two concurrent first callers from both building one. Only the
     * first caller's context is read, and contexts passed on later calls are ignored.
     */
    public static AdvertiseManager defaultManager(Context context) {
        if (manager == null) {
            synchronized (AdvertiseManager.class) {
                if (manager == null) {
                    manager = new AdvertiseManager(context);
                }
            }
        }
        return manager;
    }

    /**
     * 初始化广告
     *
     * @param activity
     */
    public void advertiseInit(Activity activity) {
        if(advertise != null){
            advertise.advertiseInit(activity);
        }
    }

    /**
     * application里面初始化广告
     *
     * @param application
     */
    public void advertiseInitInApplication(Application application) {
        if(advertise != null){
            advertise.advertiseInitInApplication(application);
        }
    }

    /**
     * 初始化广告成功
     */
    public void advertiseInitSuccess(final Activity activity) {
        if(advertise != null){
            advertise.advertiseInitSuccess(activity);
        }
    }

    /**
     * 设置权限
     *
     * @param requestCode
     * @param permissions
     * @param results
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        if(advertise != null){
            advertise.onRequestPermissionsResult(requestCode, permissions, results);
        }
    }

    /**
     * 角色数据上报
     *
     * @param activity
     * @param advertiseEventType
     * @param roleInfo
     */
    public void upLoadRoleInfo(Activity activity, String advertiseEventType, SdkRoleInfo roleInfo) {
        if(advertise != null){
            advertise.uploadRoleInfo(activity,advertiseEventType,roleInfo);
        }
    }

    /**
     * 成功登录之后调用 一切数据初始化在这里进行
     *  @param activity
     * @param loginJsonInfo
     *
     */
    public void login(Activity activity, String loginJsonInfo) {
        if(advertise != null){
            advertise.login(activity,loginJsonInfo);
        }
    }

    /**
     * 注册接口
     *
     * @param activity
     * @param registerInfo
     */
    public void registration(Activity activity, String registerInfo) {
        if(advertise != null){
            advertise.registration(activity, registerInfo);
        }
    }

    /**
     * 拉起支付
     *
     * @param activity
     * @param orderInfo
     */
    public void callPayment(Activity activity, SdkOrderInfo orderInfo) {
        if(advertise != null){
            advertise.callPayment(activity, orderInfo);
        }
    }

    public void paymentFinish(Activity activity, SdkOrderInfo orderInfo) {
        if(advertise != null){
            advertise.paymentFinish(activity, orderInfo);
        }
    }

    /**
     * 广告事件上报
     *
     * @param eventName 事件名
     * @param params    参数
     */
    public void reportAdEvent(String eventName, JSONObject params) {
        if(advertise != null){
            advertise.reportAdEvent(eventName,params);
        }
    }

    public void onPause(Activity activity) {
        if(advertise != null){
            advertise.onPause(activity);
        }
    }

    public void onResume(Activity activity) {
        if(advertise != null){
            advertise.onResume(activity);
        }
    }

    public void onDestory(Activity activity) {
        if(advertise != null){
            advertise.onDestory(activity);
        }
    }
}
