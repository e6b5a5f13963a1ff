/*
 * Tags naming the login screen's pages; each value equals the simple class name of the fragment
 * YYXXLoginActivity shows for it.
 */
package cn.evmevex.commsdk.merge.platform.view;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Source retention: the annotation only marks tag parameters and is dropped at compile time.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface LoginFragmentTag {
    String PAGE_SWITCH_ACCOUNT_LOGIN = "UserSwitchAccountLoginFragment";
    String PAGE_ACCOUNT_LOGIN = "UserAccountLoginFragment";
    String PAGE_PHONE_LOGIN = "UserPhoneLoginFragment";
    String PAGE_PHONE_REGISTER_WITH_PASSWORD = "UserPhoneRegisterWithPasswordFragment";
    String PAGE_ACCOUNT_REGISTER = "UserRegisterFragment";
    String PAGE_RETRIEVE_PASSWORD = "UserRetrievePwdFragment";
    String PAGE_POHONE_SET_PASSWORD = "UserPhoneLoginSetpwdFragment";

}
