/*
 * Callbacks for one-tap phone login: a new user, success with content, or failure.
 */
package cn.evmevex.commsdk.base.internal;

/**
 * 一键登录的回调
 */
public interface PhoneLoginCallBack {

    void onPhoneNewLogin();

    void onPhoneLoginSuccess(String content);

    void onPhoneLoginFailed(String errorMsg);


}
