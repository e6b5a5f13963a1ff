/*
 * Builds the payload for each SDK server call and hands it to RequestHelper. Most methods follow
 * one pattern: put a route_path constant and the call's fields into a JSONObject, pass its text
 * through SdkDrive.invokeJob, and post the result as plain text to ApiConfig.host, so the route is
 * what separates one call from another. dpEventRecord instead derives a one-off key and posts to
 * the event-record URL, and requestChannelExtInfo posts a signed body to a caller-given URL.
 * Replies reach the caller's IRequestCallback as ResultInfo on success and on failure.
 */
package cn.evmevex.commsdk.core.network;

import android.content.Context;
import android.text.TextUtils;

import cn.evmevex.commsdk.base.entity.ResultInfo;
import cn.evmevex.commsdk.base.entity.SdkChargeInfo;
import cn.evmevex.commsdk.base.entity.SdkRoleInfo;
import cn.evmevex.commsdk.base.internal.IRequestCallback;
import cn.evmevex.commsdk.core.SdkDrive;
import cn.evmevex.commsdk.core.common.CommonOperationManager;
import cn.evmevex.commsdk.core.entity.SdkLoginInfo;
import cn.evmevex.commsdk.core.ui.dialog.LoadingDialog;
import cn.evmevex.commsdk.core.utils.ManifestUtils;
import cn.evmevex.support.AppUtils;
import cn.evmevex.support.PropertiesUtils;
import cn.evmevex.support.StrUtils;
import cn.evmevex.support.encryption.Base64Utils;
import cn.evmevex.support.encryption.HexUtils;
import cn.evmevex.support.encryption.Md5Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkRequest {
    private static volatile SdkRequest instance;

    private SdkRequest() {

    }

    /**
     * Lazily creates the one shared instance; the class holds no other fields, so each method
     * depends only on its arguments and the SDK's other singletons.
     */
    public static SdkRequest getInstance() {
        if (instance == null) {
            synchronized (SdkRequest.class) {
                instance = new SdkRequest();
            }
        }
        return instance;
    }

    public void initSdk(final Context context, String ocfg, final IRequestCallback callback) {
        // Starts from the device-information object returned by getIfaInfo and adds the route to
        // it; o_cfg is sent only when non-empty, so an empty string and null both leave the key
        // out.
        final JSONObject jsonObj = CommonOperationManager.getInstance().getIfaInfo(context);
        try {
            jsonObj.put("route_path", ApiConfig.ROUTE_ACTIVATE);
            if (!TextUtils.isEmpty(ocfg)) {
                jsonObj.put("o_cfg", ocfg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // invokeJob receives the finished JSON text, so every field must be put before this call;
        // anything added afterwards would not be sent.
        String param = SdkDrive.getInstance().invokeJob(context, jsonObj.toString());
        RequestHelper.postPlainText(context, ApiConfig.host, param, callback);
    }

    public void initAgreement(final Context context, final IRequestCallback callback) {
        // Takes the game code from manifest meta-data and the other code from the properties file;
        // unlike the other routes this payload goes through invokeJobWithoutParams, which is given
        // no Context.
        String gameCode = ManifestUtils.getMetaDataValue(context, "YYXX_COMM_GAME_CODE");
        String gcpCode = PropertiesUtils.getValue4Properties(context, "yyxx_cfg.properties", "yyxx_game", "YYXX_GCP_CODE");
        final JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("game_code", gameCode);
            jsonObj.put("gcp_code", gcpCode);
            jsonObj.put("route_path", ApiConfig.ROUTE_AGREEMENT_INIT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String param = SdkDrive.getInstance().invokeJobWithoutParams(jsonObj.toString());
        RequestHelper.postPlainText(context, ApiConfig.host, param, callback);
    }

    public void accountLogin(final Context context, String uname, String pwd, String loginToken, final IRequestCallback callback) {
        final JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("route_path", ApiConfig.ROUTE_USER_LOGIN);
            // Reads the shared initBean's isEmulator flag, so initBean must be set before any
            // login or register call; a null initBean throws outside the JSONException catch.
            jsonObj.put("smt_type", CommonOperationManager.initBean.isEmulator);
            // An empty password switches to token login and only login_token is sent. Otherwise
            // name and password are joined with a bar (user ab, password c1 gives ab|c1) and only
            // the invokeEncryptRsa result of that string is sent.
            if (TextUtils.isEmpty(pwd)) {
                jsonObj.put("login_token", loginToken);
            } else {
                String unamePwd = uname + "|" + pwd;
                jsonObj.put("uname_pwd", SdkDrive.getInstance().invokeEncryptRsa(unamePwd));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String param = SdkDrive.getInstance().invokeJob(context, jsonObj.toString());
        RequestHelper.postPlainText(context, ApiConfig.host, param, callback);
    }

    public void reigsterAccount(final Context context, String uname, String pwd, final IRequestCallback callback) {
        final JSONObject jsonObj = new JSONObject();
        String unamePwd = uname + "|" + pwd;
        // The credentials are encrypted before the JSON is built, in the same name|password form
        // as accountLogin.
        String encryptParams = SdkDrive.getInstance().invokeEncryptRsa(unamePwd);
        try {
            jsonObj.put("route_path", ApiConfig.ROUTE_FAST_REGISTER);
            jsonObj.put("smt_type", CommonOperationManager.initBean.isEmulator);
            jsonObj.put("uname_pwd", encryptParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String param = SdkDrive.getInstance().invokeJob(context, jsonObj.toString());
        RequestHelper.postPlainText(context, ApiConfig.host, param, callback);
    }

    public void charge(final Context context, SdkChargeInfo data, final IRequestCallback callback) {
        final JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("route_path", ApiConfig.ROUTE_RECHARGE_INIT);
            // The account fields come from the SdkLoginInfo singleton, so they carry a user only
            // once login has filled it. Android's JSONObject.put drops a key whose value is null,
            // so any unset field is simply absent from the payload.
            jsonObj.put("uname", SdkLoginInfo.getInstance().uname);
            jsonObj.put("channel_uid", SdkLoginInfo.getInstance().channel_uid);
            jsonObj.put("cp_order_id", data.getGame_no());
            jsonObj.put("money", data.getPay_money());
            jsonObj.put("server_id", data.getServer_id());
            jsonObj.put("server_name", data.getServer_name());
            jsonObj.put("role_id", data.getRole_id());
            jsonObj.put("role_name", data.getRole_name());
            jsonObj.put("role_level", data.getRole_level());
            jsonObj.put("ext", data.getExt());
            jsonObj.put("order_name", data.getOrder_name());
            jsonObj.put("app_name", AppUtils.getAppName(context));
            jsonObj.put("role_ctime", data.getRoleCreateTime());
            jsonObj.put("product_id", data.getProduct_id());
            if (!TextUtils.isEmpty(data.getSdk_params())) {
                jsonObj.put("sdk_params", data.getSdk_params());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String param = SdkDrive.getInstance().invokeJob(context, jsonObj.toString());
        RequestHelper.postPlainText(context, ApiConfig.host, param, callback);
    }

    public void queryOrder(final Context context, String gameOrderNo, String queryParams, final IRequestCallback callback) {
        final JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("route_path", ApiConfig.ROUTE_ORDER_QUERY);
            jsonObj.put("order_id", gameOrderNo);
            jsonObj.put("query_params", queryParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String param = SdkDrive.getInstance().invokeJob(context, jsonObj.toString());
        RequestHelper.postPlainText(context, ApiConfig.host, param, callback);
    }

    public void phoneLoginWithSms(final Context context, String phone, String code, final IRequestCallback callback) {
        final JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("route_path", ApiConfig.ROUTE_PHONE_SMS_LOGIN);
            jsonObj.put("phone", phone);
            jsonObj.put("sms", code);
            jsonObj.put("smt_type", CommonOperationManager.initBean.isEmulator);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String param = SdkDrive.getInstance().invokeJob(context, jsonObj.toString());
        RequestHelper.postPlainText(context, ApiConfig.host, param, callback);
    }

    public void getPhoneCaptcha(final Context context, String phone, String actionType, final IRequestCallback callback) {
        final JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("route_path", ApiConfig.ROUTE_PHONE_CAPTCHA);
            jsonObj.put("phone", phone);
            jsonObj.put("action", actionType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String param = SdkDrive.getInstance().invokeJob(context, jsonObj.toString());
        RequestHelper.postPlainText(context, ApiConfig.host, param, callback);
    }

    public void setPassword(final Context context, String phone, String pwd, String smsCode, final IRequestCallback callback) {
        final JSONObject jsonObj = new JSONObject();
        // This posts to the phone-register route; only phone and password go into the encrypted
        // phone|pwd string, while the SMS code travels as its own field outside it.
        String unamePwd = phone + "|" + pwd;
        String encryptParams = SdkDrive.getInstance().invokeEncryptRsa(unamePwd);
        try {
            jsonObj.put("route_path", ApiConfig.ROUTE_PHONE_REGISTER);
            jsonObj.put("smt_type", CommonOperationManager.initBean.isEmulator);
            jsonObj.put("sms", smsCode);
            jsonObj.put("uname_pwd", encryptParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String param = SdkDrive.getInstance().invokeJob(context, jsonObj.toString());
        RequestHelper.postPlainText(context, ApiConfig.host, param, callback);
    }

    public void resetPassword(final Context context, String phone, String pwd, String smsCode, final IRequestCallback callback) {
        final JSONObject jsonObj = new JSONObject();
        // All three values go into one encrypted string joined by two bars, phone|pwd|smsCode, so
        // this route sends no separate sms field.
        String unamePwd = phone + "|" + pwd + "|" + smsCode;
        String encryptParams = SdkDrive.getInstance().invokeEncryptRsa(unamePwd);
        try {
            jsonObj.put("route_path", ApiConfig.ROUTE_PHONE_RESET_PWD);
            jsonObj.put("phone_pwd", encryptParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String param = SdkDrive.getInstance().invokeJob(context, jsonObj.toString());
        RequestHelper.postPlainText(context, ApiConfig.host, param, callback);
    }

    public void uploadRoleInfo(final Context context, String reportType, SdkRoleInfo data, final IRequestCallback callback) {
        final JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("route_path", ApiConfig.ROUTE_REPORT_ROLE_INFO);
            jsonObj.put("report_role_type", reportType);
            jsonObj.put("uname", SdkLoginInfo.getInstance().uname);
            jsonObj.put("channel_uid", SdkLoginInfo.getInstance().channel_uid);
            jsonObj.put("party_id", data.getPartyId());
            jsonObj.put("party_name", data.getPartyName());
            jsonObj.put("server_id", data.getServerId());
            jsonObj.put("server_name", data.getServerName());
            jsonObj.put("role_id", data.getRoleId());
            jsonObj.put("role_name", data.getRoleName());
            jsonObj.put("role_level", data.getRoleLevel());
            jsonObj.put("vip_level", data.getVipLevel());
            jsonObj.put("role_power", data.getRolePower());
            jsonObj.put("role_gold", data.getHasGold());
            jsonObj.put("role_ctime", data.getRoleCreateTime());
            jsonObj.put("role_charge", data.getCharge());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String param = SdkDrive.getInstance().invokeJob(context, jsonObj.toString());
        RequestHelper.postPlainText(context, ApiConfig.host, param, callback);
    }

    public void uploadUserOnlineAction(final Context context, String bt, String si, final IRequestCallback callback) {
        final JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("route_path", ApiConfig.ROUTE_RN_USER_ACTION);
            jsonObj.put("si", si);
            jsonObj.put("bt", bt);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String param = SdkDrive.getInstance().invokeJob(context, jsonObj.toString());
        RequestHelper.postPlainText(context, ApiConfig.host, param, callback);
    }

    public void verfifyChannelLoginInfo(final Context context, String sdkParams, final IRequestCallback callback) {
        // The loading dialog is shown before the request and dismissed only after the caller's
        // callback returns, on success and failure alike, because postPlainText routes both
        // through the same callback; the caller's callback must be non-null here.
        LoadingDialog.getInstance().show(context);
        final JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("route_path", ApiConfig.ROUTE_CHANNEL_LOGIN);
            jsonObj.put("sdk_params", sdkParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String param = SdkDrive.getInstance().invokeJob(context, jsonObj.toString());
        RequestHelper.postPlainText(context, ApiConfig.host, param, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo data) {
                callback.onResponse(data);
                LoadingDialog.getInstance().dismiss();
            }
        });
    }

    public void dpEventRecord(Context context, JSONArray event, IRequestCallback callback) {
        final JSONObject jsonObj = new JSONObject();
        try {
            // row repeats the event count so the payload states how many entries data holds.
            jsonObj.put("row", event.length());
            jsonObj.put("data", event);
            // Key derivation: keyPartStr is the MD5 of the current millisecond time plus 16 random
            // characters, keyStr is the MD5 of keyPartStr followed by its own reverse, and
            // characters 8 to 23 of keyStr, 16 in all, are the key given to invokeDpJob. keyStr
            // must therefore be at least 24 characters long.
            String timeStampStr = System.currentTimeMillis() + "";
            String keyPartStr = Md5Utils.encodeByMD5(timeStampStr + StrUtils.getRandomString(16));
            String keyStr = Md5Utils.encodeByMD5(keyPartStr + StrUtils.reverseString(keyPartStr));
            String encryptResultStr = SdkDrive.getInstance().invokeDpJob(keyStr.substring(8, 24), jsonObj.toString());
            // invokeDpJob returns hex text; it is turned back into bytes and Base64-encoded to
            // form p.
            String base64ResultStr = Base64Utils.encode(HexUtils.hexString2Bytes(encryptResultStr));
            final JSONObject requestObj = new JSONObject();
            requestObj.put("p", base64ResultStr);
            // ts carries keyPartStr, not the raw time, and keyStr can be recomputed from it by
            // repeating the second MD5 step; the random characters themselves are never sent.
            requestObj.put("ts", keyPartStr);
            RequestHelper.postJsonObject(context, ApiConfig.EVENT_RECORD_URL, requestObj, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void requestChannelExtInfo(Context context, String url, JSONObject param, IRequestCallback callback) {
        // The body is the string from invokeParamSignWithoutAes, posted as JSON text to the
        // caller's url, and the reply comes back unparsed as a CODE_SUCCESS result from
        // postJsonString.
        String encryptData = SdkDrive.getInstance().invokeParamSignWithoutAes(param.toString());
        RequestHelper.postJsonString(context, url, encryptData, callback);
    }

    public void queryIsReservationUser(final Context context, String uname, final IRequestCallback callback) {
        final JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("route_path", ApiConfig.ROUTE_APPOINTMENT_QUERY);
            jsonObj.put("uname", uname);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String param = SdkDrive.getInstance().invokeJob(context, jsonObj.toString());
        // The wrapper only forwards the result, so callback must be non-null here even though
        // postPlainText itself tolerates a null callback.
        RequestHelper.postPlainText(context, ApiConfig.host, param, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo data) {
                callback.onResponse(data);
            }
        });
    }
}
