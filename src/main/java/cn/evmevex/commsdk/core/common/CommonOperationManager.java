/*
 * Runs the SDK's startup and in-game calls: the device-id (oaid) wait, the server init request,
 * the privacy consent and permission prompts, the device identifier, payment and role reporting.
 * The volatile fields oaid and oaidReady are shared between threads. loadOaid or setOaid fills
 * oaid and raises oaidReady, and init waits on that flag (up to about five seconds on Android 10
 * and above) before initSdkWithRequest runs. That method stores the static initBean and passes its
 * access token to SdkDrive. checkPolicyAndInit asks for agreement consent once, then hands off to
 * handlePermissionFlow. Consent and the stop-permission flag are kept in MMKV, so later launches
 * skip those steps.
 */
package cn.evmevex.commsdk.core.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.evmevex.commsdk.base.entity.ResultInfo;
import cn.evmevex.commsdk.base.entity.SdkChargeInfo;
import cn.evmevex.commsdk.base.entity.SdkRoleInfo;
import cn.evmevex.commsdk.base.entity.ShareSdkInfo;
import cn.evmevex.commsdk.base.entity.bean.InitBean;
import cn.evmevex.commsdk.base.internal.ICallback;
import cn.evmevex.commsdk.base.internal.IMsaDeviceCallback;
import cn.evmevex.commsdk.base.internal.IRequestCallback;
import cn.evmevex.commsdk.base.utils.Logger;
import cn.evmevex.commsdk.core.SdkDrive;
import cn.evmevex.commsdk.core.datapoint.DataPointEvent;
import cn.evmevex.commsdk.core.datapoint.DataPointManager;
import cn.evmevex.commsdk.core.entity.SdkLoginInfo;
import cn.evmevex.commsdk.core.network.SdkRequest;
import cn.evmevex.commsdk.core.share.ShareFacade;
import cn.evmevex.commsdk.core.ui.dialog.IosStyleDialog;
import cn.evmevex.commsdk.core.ui.dialog.LoadingDialog;
import cn.evmevex.commsdk.core.ui.dialog.PrivacyDialog;
import cn.evmevex.commsdk.core.utils.MMKVUtils;
import cn.evmevex.commsdk.core.utils.ManifestUtils;
import cn.evmevex.commsdk.core.utils.ParamsUtils;
import cn.evmevex.commsdk.core.utils.ResourceUtil;
import cn.evmevex.support.JsonUtils;
import cn.evmevex.support.hawkeye.ToastUtils;
import cn.evmevex.support.permission.IPermissionCallback;
import cn.evmevex.support.permission.PermissionKit;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装sdk接口操作
 */
public class CommonOperationManager {
    //oaid是否已读取完毕（或已不再等待读取）
    //如果等待时间>=5s，则不再等待，直接开始初始化
    volatile boolean oaidReady = false;
    //oaid
    volatile String oaid = "";

    /**
     * Private so that getInstance is the one place that builds the object; the first call creates
     * it and later calls return the same one.
     */
    private CommonOperationManager() {
    }

    public static CommonOperationManager instance;

    public static CommonOperationManager getInstance() {
        if (instance == null) {
            instance = new CommonOperationManager();
        }
        return instance;
    }

    /**
     * Stays null until an init request succeeds; only the success branch of initSdkWithRequest
     * assigns it.
     */
    public static InitBean initBean;

    /**
     * Hashes the string's bytes (platform default charset) with MD5 and returns lowercase hex. MD5
     * gives 16 bytes, so a successful result is always 32 characters; null is returned only if the
     * digest cannot be built.
     */
    public static String md5Hex(String str) {
        final char HEX_DIGITS[] = {
                '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f'
        };
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(str.getBytes());

            byte[] bytes = md.digest();

            // Two hex characters per byte, so 16 digest bytes fill 32 slots and pos ends at 32.
            char[] buf = new char[bytes.length * 2];
            int pos = 0;
            for (byte b : bytes) {
                // >>> binds tighter than &, so this is (b >>> 4) & 0xf. The byte is
                // sign-extended to an int before the shift, and the mask cuts the result back to
                // the high nibble. Example: byte 0xAB (-85) becomes 0xFFFFFFAB, >>> 4 gives
                // 0x0FFFFFFA, & 0xf gives 0xA, so the output is 'a' followed by 'b'.
                buf[pos++] = HEX_DIGITS[b >>> 4 & 0xf];
                // The low nibble needs no shift; masking with 0xf also drops the sign extension,
                // so byte 0xAB yields index 0xB.
                buf[pos++] = HEX_DIGITS[b & 0xf];
            }
            return new String(buf);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 生成设备种子
     */
    static String generateDeviceSeed() {
        // Each Build field contributes one digit, its length mod 10; for example, a 12-character
        // field adds "2". The 13 digits plus the current millisecond time vary between calls, so
        // two calls almost never give the same hash.
        String seed = "";
        seed += Build.BOARD.length() % 10;
        seed += Build.BRAND.length() % 10;
        seed += Build.CPU_ABI.length() % 10;
        seed += Build.DEVICE.length() % 10;
        seed += Build.DISPLAY.length() % 10;
        seed += Build.HOST.length() % 10;
        seed += Build.ID.length() % 10;
        seed += Build.MANUFACTURER.length() % 10;
        seed += Build.MODEL.length() % 10;
        seed += Build.PRODUCT.length() % 10;
        seed += Build.TAGS.length() % 10;
        seed += Build.TYPE.length() % 10;
        seed += Build.USER.length() % 10;
        seed += System.currentTimeMillis();
        return md5Hex(seed);
    }

    /**
     * Returns a stable fake identifier: the first call builds it and stores it under
     * "simulateImei", and every later call reads back that stored value.
     */
    public static String getSimulateImei(Context act) {
        //如果已经存在本地
        String localImei = MMKVUtils.getInstance().commonKV.decodeString("simulateImei", "");
        if (!TextUtils.isEmpty(localImei)) {
            return localImei;
        } else {
            //截取设备种子第8到24位的16个字符
            localImei = "YYR" + generateDeviceSeed().substring(8, 24);
            MMKVUtils.getInstance().commonKV.encode("simulateImei", localImei);
            return localImei;
        }
    }

    /**
     * Sends the init request; its response always closes the loading dialog that init opened. On
     * success it stores initBean, sets the client signature from its access_token and reports
     * success. CODE_ERROR shows the network-error exit dialog without calling back. Any other code
     * reports CODE_FAIL and then shows the server's message in an exit dialog.
     */
    final void initSdkWithRequest(final Activity act, final String ocfg, final ICallback callback) {
        SdkRequest.getInstance().initSdk(act, ocfg, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo info) {
                LoadingDialog.getInstance().dismiss();
                switch (info.code) {
                    case ResultInfo.CODE_SUCCESS:
                        initBean = InitBean.toBean(info.data, act);
                        SdkDrive.setClientSignature(initBean.access_token);
                        Logger.i("初始化成功");
                        callback.onResult(ResultInfo.CODE_SUCCESS, act.getString(ResourceUtil.getStringId(act, "yyxx_comm_init_success")));
                        break;
                    case ResultInfo.CODE_ERROR:
                        showExitDialog(act, act.getString(ResourceUtil.getStringId(act, "yyxx_comm_network_error_tip")));
                        break;
                    default:
                        callback.onResult(ResultInfo.CODE_FAIL, act.getString(ResourceUtil.getStringId(act, "yyxx_comm_init_fail")));
                        showExitDialog(act, info.msg);
                        break;
                }
            }
        });
    }

    /**
     * Chooses the device identifier that is reported. On Android 10 and above it uses oaid (type
     * "2"); below that it uses the IMEI or device id (type "1"), read only when READ_PHONE_STATE
     * is granted. Each fallback calls setDeviceIdentity again, so the last call matches the value
     * returned. Example: Android 12 with an empty oaid records kind 4, then kind 1 with
     * ANDROID_ID, and returns ifa_type "3" if that id is present.
     */
    public JSONObject getIfaInfo(Context context) {
        String ifaval = "";
        String ifatype = "0";
        // Greater than P is the same threshold as init's Q check and the permission list in
        // requestPermissions, so all three agree on which devices use oaid.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            //android 10及以上
            ifaval = oaid;
            DataPointManager.getInstance(context).setDeviceIdentity(ifaval, 4);
            ifatype = "2";
        } else {
            //android 9及以下
            String device_id = "";
            if (PermissionKit.isGranted(context, "android.permission.READ_PHONE_STATE")) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // getImei exists only from API 26; older releases fall back to getDeviceId.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    device_id = telephonyManager.getImei();
                } else {
                    device_id = telephonyManager.getDeviceId();
                }
            }
            ifaval = device_id;
            DataPointManager.getInstance(context).setDeviceIdentity(ifaval, 2);
            ifatype = "1";
        }
        // A null oaid (possible when the id map lacks that key) also passes TextUtils.isEmpty, so
        // it falls through to ANDROID_ID as well.
        if (TextUtils.isEmpty(ifaval) || ifaval.equals("0000000000000000")) {
            //获取不到imei ，则尝试获取AndroidId
            ifaval = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            DataPointManager.getInstance(context).setDeviceIdentity(ifaval, 1);
            ifatype = "3";
            if (TextUtils.isEmpty(ifaval) || ifaval.equals("0000000000000000")) {
                //android id还获取不到，返回一个模拟的imei
                ifaval = getSimulateImei(context);
                DataPointManager.getInstance(context).setDeviceIdentity(ifaval, 5);
                ifatype = "0";
            }
        }

        // Sent on every call, whichever source won.
        DataPointManager.getInstance(context).report(context, new DataPointEvent("app_granted_permission", null));

        // If put throws, the exception is only printed, and the object is returned without the
        // keys that failed.
        JSONObject ifa = new JSONObject();
        try {
            ifa.put("ifa", ifaval);
            ifa.put("ifa_type", ifatype);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ifa;
    }

    /**
     * Requires a logged-in user (a non-empty uname) and ten non-empty order fields. On either
     * early return the caller's callback is not invoked, only a toast or a log line. Otherwise the
     * server's code and raw data are passed straight to the callback.
     */
    public void charge(final Activity act, SdkChargeInfo info, final ICallback callback) {
        String uid = SdkLoginInfo.getInstance().uname;
        if (TextUtils.isEmpty(uid)) {
            ToastUtils.toastInfo(act, "请先登录");
            return;
        }
        if (TextUtils.isEmpty(info.getGame_no()) || TextUtils.isEmpty(info.getPay_money()) || TextUtils.isEmpty(info.getServer_id()) ||
                TextUtils.isEmpty(info.getServer_name()) || TextUtils.isEmpty(info.getRole_id()) || TextUtils.isEmpty(info.getRole_level()) ||
                TextUtils.isEmpty(info.getRole_name()) || TextUtils.isEmpty(info.getExt()) || TextUtils.isEmpty(info.getOrder_desc()) ||
                TextUtils.isEmpty(info.getProduct_id())) {
            Logger.i("下单参数有空值，请检查: " + info.toString());
            return;
        }
        SdkRequest.getInstance().charge(act, info, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo info) {
                callback.onResult(info.code, info.data);
            }
        });
    }

    /**
     * 分享
     *
     * @param act      当前activity
     * @param info     分享信息
     * @param callback 回调
     */
    public void share(Activity act, ShareSdkInfo info, ICallback callback) {
        ShareFacade shareFacade = ShareFacade.getInstance(act);
        shareFacade.shareToSdk(act, info, callback);
    }

    /**
     * 检查合规，并在合规后初始化
     */
    public void checkPolicyAndInit(final Activity act, final ICallback callback) {
        String gamecode = ParamsUtils.getGameCode(act);
        // The confirm button calls System.exit(0), and the callback is never called on this path.
        if (TextUtils.isEmpty(gamecode)) {
            //参数缺失，直接退出游戏
            new IosStyleDialog.Builder(act).setConfirmListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    System.exit(0);
                }
            }).create(act.getString(ResourceUtil.getStringId(act, "yyxx_comm_params_error_tip"))).show();
        } else {
            // Only onAgree writes "1" here. After a refusal, or when the server sends no URL, the
            // agreement request runs again on the next call.
            String isShowPolicy = MMKVUtils.getInstance().commonKV.decodeString("isShowPolicy", "");
            if (TextUtils.isEmpty(isShowPolicy)) {
                LoadingDialog.getInstance().show(act);
                SdkRequest.getInstance().initAgreement(act, new IRequestCallback() {
                    @Override
                    public void onResponse(ResultInfo info) {
                        LoadingDialog.getInstance().dismiss();
                        // A network error ends in the exit dialog; other non-success codes still
                        // go on to read the URL, and with no URL they go straight to the
                        // permission flow.
                        if (info.code == ResultInfo.CODE_ERROR) {
                            showExitDialog(act, act.getString(ResourceUtil.getStringId(act, "yyxx_comm_network_error_tip")));
                            return;
                        }
                        String agreementurl = "";
                        try {
                            // A JSON parse error leaves agreementurl empty, so bad data is handled
                            // like a missing URL: consent is skipped and not recorded.
                            JSONObject dataObj = new JSONObject(info.data);
                            if (JsonUtils.hasJsonKey(dataObj, "agreement_url")) {
                                agreementurl = new JSONObject(info.data).getString("agreement_url");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (TextUtils.isEmpty(agreementurl)) {
                            handlePermissionFlow(act, callback);
                            return;
                        }
                        //弹出隐私协议对话框
                        new PrivacyDialog(act, ResourceUtil.getStyleId(act, "yyxx_comm_base_dialog"), agreementurl, new PrivacyDialog.PrivacyCallback() {
                            @Override
                            public void onAgree() {
                                //同意隐私协议，设置已显示过，并进行权限处理
                                MMKVUtils.getInstance().commonKV.encode("isShowPolicy", "1");
                                handlePermissionFlow(act, callback);
                            }

                            @Override
                            public void onDisagree() {
                                //不同意隐私协议，回调失败
                                callback.onResult(ResultInfo.CODE_FAIL, "User disagree policy");
                            }
                        }).show();
                    }
                });
            } else {
                //已同意过隐私协议，进行权限处理
                handlePermissionFlow(act, callback);
            }
        }
    }

    /**
     * 权限申请结果
     */
    public enum Result {
        GRANT,//权限已授予
        DENIED,//权限被拒绝
        SKIP,
        STOP,
        FINISH//权限申请流程结束
    }

    public interface PermissionCallback {
        void onPermissionResult(Result result);
    }

    //申请所需权限
    void requestPermissions(final Activity act, final PermissionCallback permissionCallback) {
        // This static switch turns off PermissionKit's own dialog for every later request in the
        // process, not just this one.
        PermissionKit.enablePermissionDialog = false;
        String permissions[] = {};
        // On Android 10 and above phone state is not requested, matching getIfaInfo, which uses
        // oaid there instead of the IMEI.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
        } else {
            permissions = new String[]{"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        }
        PermissionKit.with().permission(permissions).request(act, new IPermissionCallback() {
            @Override
            public void onDenied(List<String> list, boolean b) {
                permissionCallback.onPermissionResult(Result.DENIED);
            }

            @Override
            public void onGranted(List<String> list, boolean b) {
                permissionCallback.onPermissionResult(Result.GRANT);
            }

            @Override
            public void onProxyFinish() {
                permissionCallback.onPermissionResult(Result.FINISH);
            }
        });
    }

    /**
     * The dialog's confirm button ends the process; there is no path back into the flow.
     */
    void showExitDialog(Activity act, String content) {
        new IosStyleDialog.Builder(act).setConfirmListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                System.exit(0);
            }
        }).create(content).show();
    }

    /**
     * Checks the role before reporting it: login is required, and an empty charge defaults to "0"
     * before validation, so only the other eleven fields can block the report. A create time must
     * be exactly 10 characters; only the length is checked, so a 10-digit seconds value passes and
     * a 13-digit milliseconds value fails.
     */
    public void uploadRoleInfo(Activity act, String eventType, SdkRoleInfo info) {
        String uid = SdkLoginInfo.getInstance().uname;
        if (TextUtils.isEmpty(uid)) {
            ToastUtils.toastInfo(act, "请先登录");
            return;
        }
        if (TextUtils.isEmpty(info.getCharge())) {
            info.setCharge("0");
        }
        if (TextUtils.isEmpty(info.getRoleId()) || TextUtils.isEmpty(info.getRoleName()) || TextUtils.isEmpty(info.getRoleLevel()) ||
                TextUtils.isEmpty(info.getGender()) || TextUtils.isEmpty(info.getServerId()) || TextUtils.isEmpty(info.getServerName()) ||
                TextUtils.isEmpty(info.getHasGold()) || TextUtils.isEmpty(info.getVipLevel()) || TextUtils.isEmpty(info.getRoleCreateTime()) ||
                TextUtils.isEmpty(info.getRolePower()) || TextUtils.isEmpty(info.getReincarnationCount())) {
            Logger.i("上报参数有空值，请检查: " + info);
            return;
        }
        if (info.getRoleCreateTime().length() != 10) {
            ToastUtils.toastInfo(act, act.getString(ResourceUtil.getStringId(act, "yyxx_comm_ctime_format_error")));
            return;
        }
        // "roleUpgrade" returns before any data point or request. "createRole" and "enterGame"
        // also report a data point. Any other event type goes straight to the server request.
        if (eventType.equals("roleUpgrade")) {
            //角色升级不上报服务器
            Logger.i("上报角色成功");
            return;
        }else if (eventType.equals("createRole")) {
            DataPointManager.getInstance(act).report(act, new DataPointEvent("app_create_role", null));
        }else if (eventType.equals("enterGame")) {
            DataPointManager.getInstance(act).report(act, new DataPointEvent("app_enter_game", null));
        }
        // The result is only logged; the caller is not told whether the upload succeeded.
        SdkRequest.getInstance().uploadRoleInfo(act, eventType, info, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo info) {
                if (info.code == ResultInfo.CODE_SUCCESS) {
                    Logger.i("上报角色成功");
                } else {
                    Logger.i("上报角色失败");
                }
            }
        });
    }

    /**
     * Opens the loading dialog, which initSdkWithRequest later closes. If oaid is already ready,
     * init runs at once. Below Android 10 it marks oaid ready and runs at once. Otherwise a
     * background thread waits for the flag.
     */
    public void init(final Activity act, final String ocfg, final ICallback callback) {
        LoadingDialog.getInstance().showWithMessage(act, act.getString(ResourceUtil.getStringId(act, "yyxx_comm_initing")));
        if (!oaidReady) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                oaidReady = true;
                Logger.e("Android 10以下版本，不调用oaid");
                initSdkWithRequest(act, ocfg, callback);
            } else {
                Logger.e("还未读取到ids，将延迟初始化");
                // Counts completed one-second sleeps. The loop ends when loadOaid or setOaid
                // raises oaidReady, or when the count reaches 5, so the added delay is at most
                // about five seconds.
                final AtomicInteger waitedSeconds = new AtomicInteger(0);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        while (!oaidReady) {
                            try {
                                Logger.d("还未读取到ids，延迟1s初始化");
                                // If the sleep is interrupted, the count is not incremented and
                                // polling goes on, so the five-second limit can take longer to
                                // reach.
                                Thread.sleep(1000);
                                waitedSeconds.getAndIncrement();
                                if (waitedSeconds.get() >= 5) {
                                    //经过5s仍旧没有读取到ids，则不管，直接开始初始化
                                    oaidReady = true;
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        //退出循环后，oaidReady已为true，则可以开始初始化了
                        //但是需要回到主线程进行初始化
                        act.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // waitedSeconds counts the completed 1s sleeps. For example, if
                                // the ids arrive after 2.3s, the loop sees oaidReady after the
                                // third sleep and logs 3.
                                Logger.e((TextUtils.isEmpty(oaid) ? "读取到ids失败，共延迟" : "读取到ids，共延迟") + waitedSeconds + "s初始化接口，将进行初始化...");
                                initSdkWithRequest(act, ocfg, callback);
                            }
                        });
                    }
                }).start();
            }
        } else {
            // Taken when the id callback or setOaid has already run, or when an earlier init
            // forced the flag, so there is no wait.
            Logger.i("读取到ids，开始初始化");
            initSdkWithRequest(act, ocfg, callback);
        }
    }

    /**
     * 加载oaid
     */
    public void loadOaid(final Application app) {
        try {
            Class handlerClass = Class.forName("cn.evmevex.commsdk.merge.channel.msa.MsaDeviceHandler");
            Constructor constructor = handlerClass.getDeclaredConstructor();
            Object handler = constructor.newInstance();
            Method initMethod = handlerClass.getDeclaredMethod("initMsaDeviceIds", Context.class, IMsaDeviceCallback.class);
            initMethod.setAccessible(true);
            initMethod.invoke(handler, app, new IMsaDeviceCallback() {
                @Override
                public void onIdsRead(int code, String supplier, Map<String, String> ids) {
                    // oaid changes only on code 0, but the flag is raised for every code, so a
                    // failed read ends init's wait at once with oaid unchanged.
                    if (code == 0) {
                        Logger.i(ids.toString());
                        oaid = ids.get("oaid");
                    }
                    oaidReady = true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the empty string until an id read or setOaid assigns one; it can be null if the id
     * map had no "oaid" entry.
     */
    public String getOaid() {
        return oaid;
    }

    /**
     * Starts SdkDrive first, then reports success at once if the manifest meta-data
     * "yyxx.SkipPermission" is set or the stored stop flag exists. Otherwise it requests
     * permissions, optionally after a tip dialog. The callback fires only on FINISH, so GRANT and
     * DENIED alone never finish this flow.
     */
    void handlePermissionFlow(final Activity act, final ICallback callback) {
        SdkDrive.getInstance().initDrive(act);
        if (!TextUtils.isEmpty(ManifestUtils.getMetaDataValue(act, "yyxx.SkipPermission"))) {
            //跳过权限申请
            callback.onResult(ResultInfo.CODE_SUCCESS, "User skip permission required");
        } else {
            //处理权限
            String stopPermission = MMKVUtils.getInstance().commonKV.decodeString("yyxx.StopRequestPermission", "");
            if (!TextUtils.isEmpty(stopPermission)) {
                //停止获取权限申请
                callback.onResult(ResultInfo.CODE_SUCCESS, "No more permissions required");
            } else {
                if (!TextUtils.isEmpty(ManifestUtils.getMetaDataValue(act, "yyxx.ShowRequestPermissionTip"))) {
                    //显示一个提示窗口
                    new IosStyleDialog.Builder(act).setConfirmListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The permissions are requested only after the tip is confirmed; the
                            // request logic matches the branch without the tip.
                            dialog.dismiss();
                            //正式申请权限
                            requestPermissions(act, new PermissionCallback() {
                                @Override
                                public void onPermissionResult(Result result) {
                                    // The stop flag is saved only when the manifest declares
                                    // "yyxx.StopRequestPermission". The stored key has the same
                                    // name but lives in MMKV, and once set it makes later launches
                                    // skip the request.
                                    if (result == Result.FINISH) {
                                        //若配置了停止权限申请，则记录标记
                                        String stopPermission = ManifestUtils.getMetaDataValue(act, "yyxx.StopRequestPermission");
                                        if (!TextUtils.isEmpty(stopPermission)) {
                                            MMKVUtils.getInstance().commonKV.encode("yyxx.StopRequestPermission", "1");
                                        }
                                        callback.onResult(ResultInfo.CODE_SUCCESS, "The permission application is complete");
                                    }
                                }
                            });
                        }
                    }).create(act.getString(ResourceUtil.getStringId(act, "yyxx_comm_request_permission_tip"))).show();
                } else {
                    //正式请求权限
                    requestPermissions(act, new PermissionCallback() {
                        @Override
                        public void onPermissionResult(Result result) {
                            // Same handling as in the tip branch: on FINISH, save the stop flag
                            // when the manifest declares it, then report success.
                            if (result == Result.FINISH) {
                                //若配置了停止权限申请，则记录标记
                                String stopPermission = ManifestUtils.getMetaDataValue(act, "yyxx.StopRequestPermission");
                                if (!TextUtils.isEmpty(stopPermission)) {
                                    MMKVUtils.getInstance().commonKV.encode("yyxx.StopRequestPermission", "1");
                                }
                                callback.onResult(ResultInfo.CODE_SUCCESS, "The permission application is complete");
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Another way to supply the id without loadOaid. Because oaidReady is volatile, init's polling
     * thread sees the change on its next check, within about one second.
     */
    public void setOaid(String oaid) {
        this.oaid = oaid;
        //标记oaid已就绪
        oaidReady = true;
        Logger.i("oaid is :" + oaid);
    }
}
