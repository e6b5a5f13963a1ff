/*
 * Wraps SDK account requests made through SdkRequest: SMS captcha, phone login, account login and
 * registration, password reset and set, and channel checks. Each server ResultInfo is turned into
 * callbacks. On a successful login-like response, the payload is loaded into the shared
 * SdkLoginInfo, and a UserSession built from the entered credentials and the resulting login_token
 * is saved with UserSessionManager. Besides the per-call callback, the static mImplCallback hears
 * about most failures and about channel verification results. Because that field is static, each
 * new LoginViewModel replaces it for all later calls, the static methods included.
 */
package cn.evmevex.commsdk.merge;

import android.app.Activity;
import android.text.TextUtils;

import cn.evmevex.commsdk.base.entity.ResultInfo;
import cn.evmevex.commsdk.base.internal.ICallback;
import cn.evmevex.commsdk.base.internal.IRequestCallback;
import cn.evmevex.commsdk.base.internal.PhoneLoginCallBack;
import cn.evmevex.commsdk.core.entity.SdkLoginInfo;
import cn.evmevex.commsdk.core.network.SdkRequest;
import cn.evmevex.commsdk.merge.user.UserSession;
import cn.evmevex.commsdk.merge.user.UserSessionManager;
import cn.evmevex.support.JsonUtils;
import cn.evmevex.support.hawkeye.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录model
 */
public class LoginViewModel {
    /**
     * Set only by the constructor, so an instance must exist before phoneLoginWithSms, whose
     * failure branch calls this field.
     */
    public static ICallback mImplCallback;
    public LoginViewModel(ICallback callback) {
        mImplCallback = callback;
    }

    public static void getPhoneCaptcha(Activity activity, final String phone, String area, final ICallback callback) {
        SdkRequest.getInstance().getPhoneCaptcha(activity, phone, area,new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo data) {
                // Only the code and message are passed on; data.data is dropped.
                callback.onResult(data.code, data.msg);
            }
        });
    }

    public static void phoneLoginWithSms(Activity activity, final String phone, String smsCode, final PhoneLoginCallBack callBack) {
        SdkRequest.getInstance().phoneLoginWithSms(activity,phone, smsCode, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo data) {
                // Success needs both CODE_SUCCESS and a non-empty payload. A success code with an
                // empty payload takes the failure branch below, so it also reaches mImplCallback.
                if (data.code == ResultInfo.CODE_SUCCESS && !TextUtils.isEmpty(data.data)) {
                    try {
                        final JSONObject object = new JSONObject(data.data);
                        if (JsonUtils.hasJsonKey(object, "new_user")) {
                            // When new_user is 1, only onPhoneNewLogin fires, and nothing is
                            // loaded into SdkLoginInfo or saved. Any other value, such as 0, is
                            // handled as an existing user and logged in.
                            if (object.optInt("new_user") == 1) {
                                callBack.onPhoneNewLogin();
                            } else {
                                SdkLoginInfo.getInstance().initLoginInfo(data.data);
                                UserSession session = new UserSession();
                                session.uname = phone;
                                // A phone login has no password, so the session stores an empty
                                // one.
                                session.password = "";
                                session.login_token = SdkLoginInfo.getInstance().login_token;
                                //已经存在的用户再次从登陆方式的手机界面登陆是老用户走这一步
                                if (UserSessionManager.getInstance().checkIsExistSession(session)) {
                                    UserSessionManager.getInstance().saveSession(session);
                                } else {
                                    //这样第一次走手机登录的老用户数据也被保存起来
                                    SdkLoginInfo.getInstance().isNewUser = true;
                                    UserSessionManager.getInstance().saveSession(session);
                                }
                                callBack.onPhoneLoginSuccess(data.msg);
                            }
                        } else {
                            // A success payload without a new_user key counts as a failure, and
                            // unlike the outer failure branch it does not notify mImplCallback.
                            callBack.onPhoneLoginFailed(data.msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callBack.onPhoneLoginFailed(data.msg);
                    }
                } else {
                    callBack.onPhoneLoginFailed(data.msg);
                    mImplCallback.onResult(data.code,data.msg);
                }
            }
        });
    }


    /**
     * 用户账号登录
     */
    public void accountLogin(Activity activity, final String uname, final String password, String platform,final ICallback callback) {
        SdkRequest.getInstance().accountLogin(activity,uname, password, platform,new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo data) {
                // A failed login reports to both mImplCallback and the caller's callback, while a
                // success reports only to the caller.
                if (data.code == ResultInfo.CODE_SUCCESS && !TextUtils.isEmpty(data.data)) {
                    SdkLoginInfo.getInstance().initLoginInfo(data.data);
                    UserSession session = new UserSession();
                    session.uname = uname;
                    session.password = password;
                    session.login_token = SdkLoginInfo.getInstance().login_token;
                    UserSessionManager.getInstance().saveSession(session);
                }else{
                    mImplCallback.onResult(data.code,data.msg);
                }
                // Runs on both branches, after any session has been saved, so the caller sees the
                // stored state.
                callback.onResult(data.code,data.msg);
            }
        });
    }

    /**
     * 用户注册
     */
    public void accountRegister(Activity activity, final String uname, final String password,
                         final ICallback callback) {
        SdkRequest.getInstance().reigsterAccount(activity, uname, password,new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo data) {
                if (data.code == ResultInfo.CODE_SUCCESS && !TextUtils.isEmpty(data.data)) {
                    SdkLoginInfo.getInstance().initLoginInfo(data.data);
                    UserSession session = new UserSession();
                    session.uname = uname;
                    session.password = password;
                    session.login_token = SdkLoginInfo.getInstance().login_token;
                    /*提示用户绑定信息*/
                    SdkLoginInfo.getInstance().isNewUser = true;
                    // Every successful registration is flagged as new before the session is saved.
                    UserSessionManager.getInstance().saveSession(session);
                }else{
                    mImplCallback.onResult(data.code,data.msg);
                }
                callback.onResult(data.code,data.msg);
            }
        });
    }

    public void requestChannelExtInfo(Activity activity, String gcpCode, JSONObject ext_data, final ICallback callback) {
        SdkRequest.getInstance().requestChannelExtInfo(activity, gcpCode,ext_data, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo data) {
                // Passes data.data rather than the message, whatever the result code.
                callback.onResult(data.code, data.data);
            }
        });
    }

    public void resetPassword(Activity activity, final String uname, final String psw, String code,final ICallback callback) {
        SdkRequest.getInstance().resetPassword(activity, uname, psw, code,new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo data) {
                // Only the code is checked here. The session reuses the current login_token from
                // SdkLoginInfo without reloading it, and failures are not reported to
                // mImplCallback.
                if (data.code == ResultInfo.CODE_SUCCESS) {
                    UserSession session = new UserSession();
                    session.uname = uname;
                    session.password = psw;
                    session.login_token = SdkLoginInfo.getInstance().login_token;
                    UserSessionManager.getInstance().saveSession(session);
                }
                callback.onResult(data.code,data.msg);
            }
        });
    }

    public void setPassword(Activity activity,final String uname, final String psw, String code,final ICallback callback) {
        SdkRequest.getInstance().setPassword(activity, uname, psw, code,new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo data) {
                // Follows the registration path: load the login info, flag the user as new, then
                // save the session with the new password.
                if (data.code == ResultInfo.CODE_SUCCESS && !TextUtils.isEmpty(data.data)) {
                    SdkLoginInfo.getInstance().initLoginInfo(data.data);
                    SdkLoginInfo.getInstance().isNewUser = true;
                    UserSession session = new UserSession();
                    session.uname = uname;
                    session.password = psw;
                    session.login_token = SdkLoginInfo.getInstance().login_token;
                    UserSessionManager.getInstance().saveSession(session);
                }else{
                    mImplCallback.onResult(data.code,data.msg);
                }
                callback.onResult(data.code,data.msg);
            }
        });
    }

    public void verifyChannelInfo(final Activity activity, String channelExtInfo, final ICallback callback) {
        SdkRequest.getInstance().verfifyChannelLoginInfo(activity, channelExtInfo, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo data) {
                if (data.code == ResultInfo.CODE_SUCCESS && !TextUtils.isEmpty(data.data)) {
                    SdkLoginInfo.getInstance().initLoginInfo(data.data);
                    // On success, mImplCallback receives SdkLoginInfo's token field rather than
                    // login_token or the message.
                    mImplCallback.onResult(data.code, SdkLoginInfo.getInstance().token);
                } else {
                    mImplCallback.onResult(data.code, data.msg);
                    // A failure is reported to mImplCallback and also shown to the user as a toast
                    // with the server message.
                    ToastUtils.toastInfo(activity,data.msg);
                }
                // The caller's callback gets data.data on both branches, after mImplCallback has
                // already been told.
                callback.onResult(data.code,data.data);
            }
        });
    }
}
