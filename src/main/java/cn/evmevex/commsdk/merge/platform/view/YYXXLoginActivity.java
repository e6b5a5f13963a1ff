/*
 * Runs the SDK's login screen. onCreate configures the window, inflates the layout, records the
 * fragment container and then opens the first page. With no stored session it shows phone login or
 * account registration, depending on initConfig. With a stored session and isSwitchAccount false
 * it tries the auto-login dialog; otherwise it shows the switch-account page. All navigation goes
 * through the tag-based switchFragment, which lazily creates and caches one fragment per tag and
 * hands it to the base class to hide the current page and add or show the target.
 */
package cn.evmevex.commsdk.merge.platform.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.evmevex.commsdk.base.internal.ICallback;
import cn.evmevex.commsdk.core.utils.ResourceUtil;
import cn.evmevex.commsdk.merge.platform.view.dialog.AutoLoginDialog;
import cn.evmevex.commsdk.merge.platform.view.fragment.BaseFragment;
import cn.evmevex.commsdk.merge.platform.view.fragment.UserAccountLoginFragment;
import cn.evmevex.commsdk.merge.platform.view.fragment.UserPhoneLoginFragment;
import cn.evmevex.commsdk.merge.platform.view.fragment.UserPhoneLoginSetpwdFragment;
import cn.evmevex.commsdk.merge.platform.view.fragment.UserPhoneRegisterWithPasswordFragment;
import cn.evmevex.commsdk.merge.platform.view.fragment.UserRegisterFragment;
import cn.evmevex.commsdk.merge.platform.view.fragment.UserRetrievePwdFragment;
import cn.evmevex.commsdk.merge.platform.view.fragment.UserSwitchAccountLoginFragment;
import cn.evmevex.commsdk.merge.platform.view.impl.SdkPlatformImpl;
import cn.evmevex.commsdk.merge.user.UserSessionManager;
import cn.evmevex.support.AndroidBug5497Workaround;
import cn.evmevex.support.AppUtils;

public class YYXXLoginActivity extends BaseLoginActivity {
    private UserSwitchAccountLoginFragment userSwitchAccountLoginFragment;
    private UserAccountLoginFragment userAccountLoginFragment;
    private UserRegisterFragment userRegisterFragment;
    private UserPhoneLoginFragment userPhoneLoginFragment;
    private UserPhoneRegisterWithPasswordFragment userPhoneRegisterWithPasswordFragment;
    private UserRetrievePwdFragment userRetrievePwdFragment;
    private UserPhoneLoginSetpwdFragment userPhoneLoginSetpwdFragment;

    public static void start(Activity activity, ICallback callback) {
        activity.startActivity(new Intent(activity, YYXXLoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 28 the content is laid out behind the status and navigation bars and into
        // display cutouts on the short edges, matching the immersive flags hideBar applies in
        // onResume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Window window = this.getWindow();
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        // containerId must be set before the first switchFragment below, because the base class
        // adds fragments into it. initView must also run first so that the container view exists
        // when the transaction is committed.
        containerId = ResourceUtil.getId(this, "yyxx_ui_login_container");
        initView(this);
        // Example: no stored session with isShowPhoneRegFrist true opens PAGE_PHONE_LOGIN, while a
        // stored session with isSwitchAccount true skips auto-login and opens
        // PAGE_SWITCH_ACCOUNT_LOGIN.
        if (UserSessionManager.getInstance().getLocalLastSession() == null) {
            switchFragment(SdkPlatformImpl.initConfig.isShowPhoneRegFrist ? LoginFragmentTag.PAGE_PHONE_LOGIN : LoginFragmentTag.PAGE_ACCOUNT_REGISTER, null);
        } else if (!SdkPlatformImpl.initConfig.isSwitchAccount) {
            autoLogin(this);
        } else {
            switchFragment(LoginFragmentTag.PAGE_SWITCH_ACCOUNT_LOGIN, null);
        }

    }

    /**
     * Shows the auto-login dialog built from SdkPlatformImpl.loginViewModel. The positive button
     * leads to the switch-account page, a failure leads to phone login, and a success closes this
     * activity.
     */
    private void autoLogin(Activity activity) {
        AutoLoginDialog.Builder builder = new AutoLoginDialog.Builder(activity, SdkPlatformImpl.loginViewModel);
        builder.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switchFragment(LoginFragmentTag.PAGE_SWITCH_ACCOUNT_LOGIN, null);
            }
        }).setCloseDialogCallback(new AutoLoginDialog.CloseDialogCallback() {
            @Override
            public void onLoginFail() {
                switchFragment(LoginFragmentTag.PAGE_PHONE_LOGIN, null);
            }

            @Override
            public void onLoginSuccess() {
                // The isFinishing check means a repeated success callback finishes and reports
                // loginSuccess only once.
                if (!isFinishing()) {
                    finish();
                    SdkPlatformImpl.getInstance(activity).loginSuccess();
                }
            }
        });
        builder.Create().show();
    }

    private void initView(Context activity) {
        // In landscape the window pans rather than resizes for the keyboard. In portrait,
        // AndroidBug5497Workaround.assistActivity is applied after the content view is set.
        if (AppUtils.isLandscape(activity)) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        setContentView(ResourceUtil.getLayoutId(this, "yyxx_ui_login"));
        if (!AppUtils.isLandscape(activity))
            AndroidBug5497Workaround.assistActivity(this);
    }

    @Override
    public void switchFragment(@LoginFragmentTag String targetFragmentName, Bundle bundle) {
        // The base class's tag-only overload is empty, so the work happens in the three-argument
        // call at the end.
        super.switchFragment(targetFragmentName, bundle);
        BaseFragment fragment = null;
        switch (targetFragmentName) {
            case LoginFragmentTag.PAGE_ACCOUNT_LOGIN:
                // Each page's fragment is created on first use and kept in a field, so returning
                // to a tag reuses the same instance and its state.
                if (userAccountLoginFragment == null) {
                    userAccountLoginFragment = new UserAccountLoginFragment();
                }
                fragment = userAccountLoginFragment;
                break;
            case LoginFragmentTag.PAGE_ACCOUNT_REGISTER:
                if (userRegisterFragment == null) {
                    userRegisterFragment = new UserRegisterFragment();
                }
                fragment = userRegisterFragment;
                break;
            case LoginFragmentTag.PAGE_PHONE_LOGIN:
                if (userPhoneLoginFragment == null) {
                    userPhoneLoginFragment = new UserPhoneLoginFragment();
                }
                fragment = userPhoneLoginFragment;
                break;
            case LoginFragmentTag.PAGE_RETRIEVE_PASSWORD:
                if (userRetrievePwdFragment == null) {
                    userRetrievePwdFragment = new UserRetrievePwdFragment();
                }
                fragment = userRetrievePwdFragment;
                break;
            case LoginFragmentTag.PAGE_PHONE_REGISTER_WITH_PASSWORD:
                if (userPhoneRegisterWithPasswordFragment == null) {
                    userPhoneRegisterWithPasswordFragment = new UserPhoneRegisterWithPasswordFragment();
                }
                fragment = userPhoneRegisterWithPasswordFragment;
                break;

            case LoginFragmentTag.PAGE_POHONE_SET_PASSWORD:
                if (userPhoneLoginSetpwdFragment == null) {
                    userPhoneLoginSetpwdFragment = new UserPhoneLoginSetpwdFragment();
                }
                fragment = userPhoneLoginSetpwdFragment;
                break;
            case LoginFragmentTag.PAGE_SWITCH_ACCOUNT_LOGIN:
                if (userSwitchAccountLoginFragment == null) {
                    userSwitchAccountLoginFragment = new UserSwitchAccountLoginFragment();
                }
                fragment = userSwitchAccountLoginFragment;
                break;
            default:
                break;
        }
        // An unrecognized tag switches nothing and leaves the base stack unchanged.
        if (fragment == null) return;


        // If the fragment manager already holds a fragment under this tag, as after the activity
        // is recreated, the base method shows that one and this cached instance is not added.
        switchFragment(fragment, targetFragmentName, bundle);
    }

}
