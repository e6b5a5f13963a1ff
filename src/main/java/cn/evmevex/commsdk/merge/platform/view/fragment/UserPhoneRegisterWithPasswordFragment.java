/*
 * Single-screen phone sign-up: the user types a phone number, requests a verification code, enters
 * it with a password, and confirms. onClick dispatches by view id. The code button calls
 * LoginViewModel.getPhoneCaptcha with purpose register and, on success, disables itself and starts
 * a 60-second TimeCount that shows the seconds left and re-enables it at the end. The confirm
 * button validates locally, calls setPassword on the shared login view model and on success
 * returns to UserAccountLoginFragment. The timer is created in onViewCreated and cancelled in
 * onDestroy.
 */
package cn.evmevex.commsdk.merge.platform.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evmevex.commsdk.base.entity.ResultInfo;
import cn.evmevex.commsdk.base.internal.ICallback;
import cn.evmevex.commsdk.core.utils.ResourceUtil;
import cn.evmevex.commsdk.merge.LoginViewModel;
import cn.evmevex.commsdk.merge.platform.view.dialog.WvPageListDialog;
import cn.evmevex.commsdk.merge.platform.view.fragment.widget.TosUtil;
import cn.evmevex.commsdk.merge.platform.view.impl.SdkPlatformImpl;

public class UserPhoneRegisterWithPasswordFragment extends BaseFragment {
    private EditText et_user_phone, et_user_code, et_user_pwd;
    private Button btn_get_code, reg_compete_btn;
    private CheckBox cb_register;
    private ImageButton close_btn;
    private ImageView iv_show_pwd;
    /**
     * Created in onViewCreated, started by getCodeSuccess, cancelled in onDestroy.
     */
    private TimeCount timer;
    /**
     * Whether the password is shown in plain text; starting true means the first eye tap masks it.
     */
    private boolean isShowPwd = true;
    private TextView tv_private_policy,tv_tip;

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == ResourceUtil.getId(this.getActivity(), "btn_get_code")) {
            String phone = et_user_phone.getText().toString();
            // Only the length is checked before requesting a code: at least 10 characters,
            // whatever they are.
            if (phone.length() < 10) {
                new TosUtil(getActivity(), TosUtil.TOAST_ERROR, getString(ResourceUtil.getStringId(getActivity(), "yyxx_ui_pls_input_right_phone"))).show();
                return;
            }
            // The purpose string register is passed through to the view model's captcha request.
            getPhoneCaptcha(getActivity(), phone, "register");
        } else if (view.getId() == ResourceUtil.getId(this.getActivity(), "reg_compete_btn")) {
            String phone = et_user_phone.getText().toString();
            String code = et_user_code.getText().toString();
            String pwd = et_user_pwd.getText().toString();
            TosUtil tosUtil;
            // Checks run agreement box first, then phone, code and password with minimums 10, 4
            // and 6; the first failing one shows a toast and stops the submit.
            if (!cb_register.isChecked()) {
                tosUtil = new TosUtil(getActivity(), TosUtil.TOAST_ERROR, getActivity().getString(ResourceUtil.getStringId(getActivity(), "yyxx_ui_pls_checked_reg_tip")));
                tosUtil.show();
                return;
            }
            if (phone.length() < 10) {
                tosUtil = new TosUtil(getActivity(), TosUtil.TOAST_ERROR, getString(ResourceUtil.getStringId(getActivity(), "yyxx_ui_pls_input_right_phone")));
                tosUtil.show();
                return;
            }
            if (code.length() < 4||TextUtils.isEmpty(code)) {
                tosUtil = new TosUtil(getActivity(), TosUtil.TOAST_ERROR, getString(ResourceUtil.getStringId(getActivity(), "yyxx_ui_pls_input_right_code")));
                tosUtil.show();
                return;
            }
            if (pwd.length() < 6||TextUtils.isEmpty(pwd)) {
                tosUtil = new TosUtil(getActivity(), TosUtil.TOAST_ERROR, getString(ResourceUtil.getStringId(getActivity(), "yyxx_ui_pwd_limit_6")));
                tosUtil.show();
                return;
            }

            startRegister(getActivity(), phone, code, pwd);

        } else if (view.getId() == ResourceUtil.getId(this.getActivity(), "close_btn")) {
            loginImpl.switchFragment("UserAccountLoginFragment", null);
        } else if (view.getId() == ResourceUtil.getId(this.getActivity(), "iv_show_pwd")) {
            // PasswordTransformationMethod hides the characters and
            // HideReturnsTransformationMethod shows them; the flag and eye icon switch with the
            // mode.
            if (isShowPwd) {
                et_user_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                isShowPwd = false;
                iv_show_pwd.setImageResource(ResourceUtil.getMipmapId(getActivity(), "yyxx_ui_close_eye"));
            } else {
                et_user_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                isShowPwd = true;
                iv_show_pwd.setImageResource(ResourceUtil.getMipmapId(getActivity(), "yyxx_ui_open_eye"));
            }
        }
        else if(view.getId()==ResourceUtil.getId(getActivity(),"tv_tip")){
            WvPageListDialog dialog =  new WvPageListDialog(getActivity(),ResourceUtil.getStyleId(getActivity(),"yyxx_ui_base_dialog"), SdkPlatformImpl.initConfig.agreement_user);
            dialog.show();
        }
        else if(view.getId()==ResourceUtil.getId(getActivity(),"tv_private_policy")){
            WvPageListDialog dialog =  new WvPageListDialog(getActivity(),ResourceUtil.getStyleId(getActivity(),"yyxx_ui_base_dialog"), SdkPlatformImpl.initConfig.agreement_privacy);
            dialog.show();
        }
    }

    /**
     * On success the countdown starts; on failure the server message is shown and the code button
     * stays enabled.
     */
    private void getPhoneCaptcha(Activity activity, final String phone, final String regLoginReset) {
        LoginViewModel.getPhoneCaptcha(activity, phone, regLoginReset, new ICallback() {
            @Override
            public void onResult(int code, String msg) {
                if (code == ResultInfo.CODE_SUCCESS) {
                    getCodeSuccess();
                } else {
                    new TosUtil(activity, TosUtil.TOAST_ERROR, msg).show();
                }
            }
        });
    }

    /**
     * Inner class so it can reach btn_get_code, whose label it drives while the user waits before
     * requesting another code.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            btn_get_code.setEnabled(true);
            btn_get_code.setText(ResourceUtil.getStringId(getActivity(), "yyxx_ui_get_phone_code"));
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Whole seconds left, rounded down by integer division, e.g. 42500 ms shows 42s.
            btn_get_code.setText(millisUntilFinished / 1000 + "s");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "yyxx_ui_phone_register_with_pwd"), container, false);
        mRootView.setClickable(true);
        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops further ticks from writing to the button once the fragment is gone; timer stays
        // null if the view was never created.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        et_user_phone = view.findViewById(ResourceUtil.getId(getActivity(), "et_user_phone"));
        et_user_code = view.findViewById(ResourceUtil.getId(getActivity(), "et_user_code"));
        et_user_pwd = view.findViewById(ResourceUtil.getId(getActivity(), "et_user_pwd"));
        btn_get_code = view.findViewById(ResourceUtil.getId(getActivity(), "btn_get_code"));
        reg_compete_btn = view.findViewById(ResourceUtil.getId(getActivity(), "reg_compete_btn"));
        close_btn = view.findViewById(ResourceUtil.getId(getActivity(), "close_btn"));
        btn_get_code.setOnClickListener(this);
        close_btn.setOnClickListener(this);
        reg_compete_btn.setOnClickListener(this);
        iv_show_pwd = view.findViewById(ResourceUtil.getId(getActivity(), "iv_show_pwd"));
        iv_show_pwd.setOnClickListener(this);
        cb_register = view.findViewById(ResourceUtil.getId(getActivity(), "cb_register"));
        tv_tip =  view.findViewById(ResourceUtil.getId(getActivity(), "tv_tip"));
        tv_tip.setOnClickListener(this);
        tv_private_policy = view.findViewById(ResourceUtil.getId(getActivity(), "tv_private_policy"));
        tv_private_policy.setOnClickListener(this);
        // 60 seconds in total, counted down in 1-second steps.
        timer = new TimeCount(60000, 1000);
    }

    private void getCodeSuccess() {
        // The button is disabled and labelled 60s before the timer starts, so a count shows at
        // once and no second request can be made until onFinish re-enables it.
        btn_get_code.setEnabled(false);
        btn_get_code.setText("60s");
        timer.start();
    }

    /**
     * Registration uses the same setPassword call as the set-password screen, passing phone,
     * password and code in that order.
     */
    private void startRegister(Activity activity, String phoneNum, String code, String password) {
        LoginViewModel loginViewModel = SdkPlatformImpl.loginViewModel;
        loginViewModel.setPassword(activity, phoneNum, password, code, new ICallback() {
            @Override
            public void onResult(int code, String msg) {
                // On success the server message appears as a green toast and the user is sent to
                // account login rather than being logged in directly.
                if (code == ResultInfo.CODE_SUCCESS) {
                    new TosUtil(activity, TosUtil.TOAST_GREEN, msg).show();
                    loginImpl.switchFragment("UserAccountLoginFragment", null);
                } else {
                    new TosUtil(activity, TosUtil.TOAST_ERROR, msg).show();
                }
            }
        });
    }
}
