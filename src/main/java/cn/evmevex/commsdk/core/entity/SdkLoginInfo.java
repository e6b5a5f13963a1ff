/*
 * Holds the current login result as a process-wide singleton whose public fields other code reads
 * directly, for example uname for reservation queries. initLoginInfo first clears every field with
 * reset and then fills them from the login response JSON. It takes authentication, user_center and
 * solo_email from the nested links object and the remaining values from the top level. reset can
 * also be called on its own to clear the cached login.
 */
package cn.evmevex.commsdk.core.entity;

import android.text.TextUtils;

import cn.evmevex.support.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录内容信息
 */
public class SdkLoginInfo {

    private static SdkLoginInfo instance;
    public String authentication = ""; //实名认证接口
    public String user_center = "";
    public String solo_email = "";
    public String login_token = "";
    public String rn_si = "";
    public String uname = "";
    public String channel_uid = "";   //渠道uid
    public String token = "";
    /**
     * Set true only when links carries an authentication key whose value is empty; it stays false
     * when that key or links itself is missing.
     */
    public boolean isVefityRealName = false;
    /**
     * Cleared by reset but not filled by initLoginInfo.
     */
    public boolean isNewUser = false;

    private SdkLoginInfo() {
    }

    public static SdkLoginInfo getInstance() {
        if (instance == null) {
            synchronized (SdkLoginInfo.class) {
                if (instance == null) {
                    instance = new SdkLoginInfo();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化登录返回信息
     * @param data 登录数据
     */
    public void initLoginInfo(String data) {
        // Clearing first means a key missing from this response leaves its field empty instead of
        // keeping the previous login's value.
        reset();
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONObject linkObj = jsonObject.optJSONObject("links");
            // Without a links object, all three link fields and the real-name flag keep their
            // reset values.
            if (linkObj != null) {
                if (JsonUtils.hasJsonKey(linkObj, "authentication")) {
                    authentication = linkObj.optString("authentication");
                    // Example: links {"authentication":""} gives authentication "" and
                    // isVefityRealName true, while {"authentication":"x"} leaves the flag false.
                    if (TextUtils.isEmpty(authentication)) {
                        isVefityRealName = true;
                    }
                }
                if (JsonUtils.hasJsonKey(linkObj, "user_center")) {
                    user_center = linkObj.optString("user_center");
                }
                if (JsonUtils.hasJsonKey(linkObj, "solo_email")) {
                    solo_email = linkObj.optString("solo_email");
                }
            }
            if (JsonUtils.hasJsonKey(jsonObject, "login_token")) {
                login_token = jsonObject.optString("login_token");
            }
            if (JsonUtils.hasJsonKey(jsonObject, "rn_si")) {
                rn_si = jsonObject.optString("rn_si");
            }
            if (JsonUtils.hasJsonKey(jsonObject, "uname")) {
                uname = jsonObject.optString("uname");
            }
            if (JsonUtils.hasJsonKey(jsonObject, "token")) {
                token = jsonObject.optString("token");
            }
            if (JsonUtils.hasJsonKey(jsonObject, "channel_uid")) {
                channel_uid = jsonObject.optString("channel_uid");
            }
        } catch (JSONException e) {
            // Text that isn't a JSON object fails at the constructor, before any field is set, so
            // every field keeps its reset value.
            e.printStackTrace();
        }

    }

    public void reset() {
        authentication = "";
        user_center = "";
        solo_email = "";
        login_token = "";
        rn_si = "";
        uname = "";
        token = "";
        channel_uid = "";
        isVefityRealName = false;
        isNewUser = false;
    }


    @Override
    public String toString() {
        return "SdkLoginInfo{" +
                "authentication='" + authentication + '\'' +
                ", user_center='" + user_center + '\'' +
                ", solo_email='" + solo_email + '\'' +
                ", login_token='" + login_token + '\'' +
                ", rn_si='" + rn_si + '\'' +
                ", uname='" + uname + '\'' +
                ", channel_uid='" + channel_uid + '\'' +
                ", token='" + token + '\'' +
                ", isVefityRealName=" + isVefityRealName +
                ", isNewUser=" + isNewUser +
                '}';
    }
}
