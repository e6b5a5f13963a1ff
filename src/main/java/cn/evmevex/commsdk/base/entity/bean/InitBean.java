/*
 * Parses the server's initialization JSON into a bean of public fields that other SDK code reads
 * directly. toBean reads each key with a default and passes the bswitch integer to applyBitFlags,
 * which turns it into six boolean flags. It also adds two values taken from the device rather than
 * the JSON: screen orientation, and whether both emulator checks pass. It returns null only for a
 * null or empty string; malformed JSON still yields a bean holding the field defaults.
 */
package cn.evmevex.commsdk.base.entity.bean;

import android.app.Activity;
import android.text.TextUtils;

import cn.evmevex.support.AppUtils;
import cn.evmevex.support.device.DeviceInfoUtils;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初始化返回数据的实体
 */

public class InitBean {

    /**
     * These stay "" unless links is present, and optString gives "" for a missing key, so toBean
     * does not leave them null.
     */
    public String agreement_privacy = "";
    public String service_center = "";
    public String access_token = "";
    public String agreement_user = "";

    //1 is 模拟器 else 非模拟器
    public String isEmulator = "0";
    /**
     * Left null when the key is missing or holds another type; toBean checks for null before using
     * either one.
     */
    public JSONObject links = null;
    public JSONArray reg_tabs = null;
    public int sdk_login = 1;  //是否开启Sdk登录
    public int bswitch = 0; //控制开关的值

    public boolean isSwitchAccount = false; //是否打开了游戏的切换账号功能
    /**
     * Default of 1800 seconds, which toBean also applies when the key is missing.
     */
    public int rn_bh = 30 * 60; //心跳周期(单位:秒)

    /**
     * Taken from the activity passed to toBean, not from the JSON.
     */
    public boolean isLandscape;
    public boolean isShowPhoneRegFrist;
    /**
     * These six flags map to bswitch bits 0 to 5 in declaration order, from isOpenRealName at bit
     * 0 (value 1) to isHideAccountRegister at bit 5 (value 32). applyBitFlags only ever sets them
     * to true.
     */
    public boolean isOpenRealName; //是否打开实名认证
    public boolean isOpenFloatView; //是否打开悬浮按钮

    public boolean isForceRealName; //全局控制实名认证
    public boolean isShowKf;        //是否显示客服
    public boolean isSMSBlocking;   //是否开启短信拦截
    public boolean isHideAccountRegister; //是否隐藏账号注册功能

    public static InitBean toBean(String result, Activity activity) {
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        InitBean bean = new InitBean();
        JSONObject json = null;
        try {
            // Only this constructor can throw here, because the opt calls return defaults; on
            // malformed input the catch leaves every field at its declared default.
            json = new JSONObject(result);
            bean.reg_tabs = json.optJSONArray("reg_tabs"); //注册字段
            bean.sdk_login = json.optInt("sdk_login", 1);  //登录开关
            bean.bswitch = json.optInt("bswitch");
            // Must follow the bswitch read. The flags start false on a new bean and are only set
            // here.
            applyBitFlags(bean, bean.bswitch);//对bswitch二进制解析值
            bean.access_token = json.optString("access_token"); //token

            bean.rn_bh = json.optInt("rn_bh", 30 * 60);
            bean.isLandscape = AppUtils.isLandscape(activity);
            // isEmulator becomes "1" only when both checks return true; otherwise it keeps "0".
            if (DeviceInfoUtils.isEmulator(activity)) {
                if (DeviceInfoUtils.isEmulator2(activity)) {
                    bean.isEmulator = "1";
                }
            }
            if (bean.reg_tabs != null) {
                // An empty reg_tabs array gives "", so links and the agreement fields are still read.
                if (bean.reg_tabs.optString(0).equals("phone")) {
                    bean.isShowPhoneRegFrist = true;
                }
            }
            bean.links = json.optJSONObject("links");
            if (bean.links != null) {
                bean.agreement_privacy = bean.links.optString("agreement_privacy");  //隐私协议
                bean.service_center = bean.links.optString("service_center");
                bean.agreement_user = bean.links.optString("agreement_user");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }


    /**
     * Treats bit i of bit_key as flag i. Example: 11 masked stays 11, giving binary "1011" and
     * padded "001011". Reading from the right sets isOpenRealName, isOpenFloatView and isShowKf,
     * while bits 2, 4 and 5 are 0.
     */
    static void applyBitFlags(InitBean bean, int bit_key) {
        String binaryText = Integer.toBinaryString(bit_key & 0x3F);//把整形转为二进制
        //补齐为六位
        DecimalFormat df = new DecimalFormat("000000");
        // parseInt reads the binary digits as a decimal number so DecimalFormat can left-pad them
        // to six digits; the largest value, 111111, fits in an int.
        String binaryFormat = df.format(Integer.parseInt(binaryText));
        for (int i = 0; i < binaryFormat.length(); ++i) {
            // Takes the character i places from the right, so i equals the bit index.
            String indexChar = binaryFormat.substring(binaryFormat.length() - i - 1, binaryFormat.length() - i);
            switch (i) {
                case 0:
                    if (indexChar.equals("1")) {
                        bean.isOpenRealName = true;
                    }
                    break;
                case 1:
                    if (indexChar.equals("1")) {
                        //悬浮按钮
                        bean.isOpenFloatView = true;
                    }
                    break;
                case 2:
                    if (indexChar.equals("1")) {
                        bean.isForceRealName = true;
                    }
                    break;
                case 3:
                    if (indexChar.equals("1")) {
                        bean.isShowKf = true;
                    }
                    break;
                case 4:
                    if (indexChar.equals("1")) {
                        bean.isSMSBlocking = true;
                    }
                    break;
                case 5:
                    if (indexChar.equals("1")) {
                        bean.isHideAccountRegister = true;
                    }
                    break;
                // bit_key is masked to its low six bits above, so the loop never passes case 5.
                default:
                    break;
            }
        }


    }

    @Override
    public String toString() {
        return "InitBean{" +
                "agreement_privacy='" + agreement_privacy + '\'' +
                ", service_center='" + service_center + '\'' +
                ", access_token='" + access_token + '\'' +
                ", agreement_user='" + agreement_user + '\'' +
                ", isEmulator='" + isEmulator + '\'' +
                ", links=" + links +
                ", reg_tabs=" + reg_tabs +
                ", sdk_login=" + sdk_login +
                ", bswitch=" + bswitch +
                ", isSwitchAccount=" + isSwitchAccount +
                ", rn_bh=" + rn_bh +
                ", isLandscape=" + isLandscape +
                ", isShowPhoneRegFrist=" + isShowPhoneRegFrist +
                ", isOpenRealName=" + isOpenRealName +
                ", isOpenFloatView=" + isOpenFloatView +
                ", isForceRealName=" + isForceRealName +
                ", isShowKf=" + isShowKf +
                ", isSMSBlocking=" + isSMSBlocking +
                '}';
    }
}
