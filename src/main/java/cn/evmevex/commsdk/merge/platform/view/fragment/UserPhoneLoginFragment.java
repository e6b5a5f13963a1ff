/*
 * Phone-number login with an SMS code. btn_get_code requests a "register" captcha and, on success,
 * disables itself for a 60-second countdown run by CodeVerifyTimeCount. btn_reg_compete validates
 * the phone, the code and the agreement checkbox, then calls LoginViewModel.phoneLoginWithSms.
 * That callback either finishes the activity and reports loginSuccess, shows the failure message,
 * or sends a new number to UserPhoneLoginSetpwdFragment. Other controls open the agreement or
 * privacy page in a WvPageListDialog or switch to account login or registration. onDestroy cancels
 * a running countdown.
 */
package cn.evmevex.commsdk.merge.platform.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.evmevex.commsdk.base.entity.ResultInfo;
import cn.evmevex.commsdk.base.internal.ICallback;
import cn.evmevex.commsdk.base.internal.PhoneLoginCallBack;
import cn.evmevex.commsdk.core.utils.ResourceUtil;
import cn.evmevex.commsdk.merge.LoginViewModel;
import cn.evmevex.commsdk.merge.platform.view.dialog.WvPageListDialog;
import cn.evmevex.commsdk.merge.platform.view.fragment.widget.TosUtil;
import cn.evmevex.commsdk.merge.platform.view.impl.SdkPlatformImpl;

public class UserPhoneLoginFragment extends BaseFragment {

    private EditText et_user_phone;
    private EditText et_user_code;
    private CheckBox cb_register;
    private TextView tv_tip;
    private TextView tv_private_policy;
    private Button btn_get_code;
    private Button btn_account_login;
    private Button btn_guest_register;
    private Button btn_reg_compete;


    /**
     * Time of the last accepted btn_reg_compete click, for the 2000 ms debounce in onClick.
     */
    private long clickLoginTime = 0;
    /**
     * Null until the first successful code request; each later success creates a new timer.
     */
    private CodeVerifyTimeCount codeVerifyTimeCount;

    /**
     * Runs only after the server accepts a code request. The button counts down 60000 ms in 1000
     * ms steps and stays disabled until onFinish re-enables it.
     */
    private void getCodeSuccess() {
        btn_get_code.setEnabled(false);
        btn_get_code.setText("60s");
        codeVerifyTimeCount = new CodeVerifyTimeCount(60000, 1000);
        codeVerifyTimeCount.start();
    }


    /**
     * type is passed straight through; this screen always sends "register". On failure, the
     * returned message is shown and no countdown starts.
     */
    private void getPhoneCaptcha(Activity activity, String phoneNumber,String type) {
        LoginViewModel.getPhoneCaptcha(activity, phoneNumber,type,new ICallback() {
            @Override
            public void onResult(int status, String msg) {
                if (status==ResultInfo.CODE_SUCCESS){
                    getCodeSuccess();
                }else {
                    new TosUtil(activity, TosUtil.TOAST_ERROR,msg).show();

                }
            }
        });
    }
    private void phoneLoginWithSms(Activity activity) {

        String code = et_user_code.getText().toString();
        String account = et_user_phone.getText().toString();
        // Validation stops at the first failure: phone shorter than 10 characters, code shorter
        // than 4, or agreement box unchecked. For example, an 11-digit phone with code "123" fails
        // on the code.
        if (account.length() < 10 || TextUtils.isEmpty(account)) {
            new TosUtil(getActivity(), TosUtil.TOAST_ERROR, getString(ResourceUtil.getStringId(getActivity(), "yyxx_ui_pls_input_right_phone"))).show();
            return;
        }
        if (code.length() < 4 || TextUtils.isEmpty(code)) {
            new TosUtil(getActivity(), TosUtil.TOAST_ERROR, getString(ResourceUtil.getStringId(getActivity(), "yyxx_ui_pls_input_right_code"))).show();
            return;
        }
        if (!cb_register.isChecked()) {
            new TosUtil(getActivity(), TosUtil.TOAST_ERROR, getString(ResourceUtil.getStringId(getActivity(), "yyxx_ui_pls_checked_reg_tip"))).show();
            return;
        }
        //发送自动注册请求
        LoginViewModel.phoneLoginWithSms(getActivity(), account, code, new PhoneLoginCallBack() {

            @Override
            public void onPhoneLoginFailed(String msg) {
                new TosUtil(activity, TosUtil.TOAST_ERROR,msg).show();
            }

            @Override
            public void onPhoneLoginSuccess(String msg) {
                // Same order as account login: finish first, then report success, skipping both
                // when the activity is already finishing.
                if (activity.isFinishing()){return;}
                activity.finish();
                SdkPlatformImpl.getInstance(activity).loginSuccess();
            }

            @Override
            public void onPhoneNewLogin() {
                // For a number with no account yet, the entered phone and code move to the
                // set-password fragment under the keys "account" and "code".
                Bundle bundle = new Bundle();
                bundle.putString("account", account);
                bundle.putString("code", code);
                loginImpl.switchFragment("UserPhoneLoginSetpwdFragment",bundle);

            }
        });


    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
         // One variable serves both page links; only the initConfig string passed to the dialog
         // differs.
         WvPageListDialog wvPageListDialog;
        if (id == ResourceUtil.getId(getActivity(), "tv_tip")) {
            wvPageListDialog = new WvPageListDialog(getActivity(), ResourceUtil.getStyleId(getActivity(), "yyxx_ui_base_dialog"),SdkPlatformImpl.initConfig.agreement_user);
            wvPageListDialog.show();
        } else if (id == ResourceUtil.getId(getActivity(), "tv_private_policy")) {
            wvPageListDialog = new WvPageListDialog(getActivity(), ResourceUtil.getStyleId(getActivity(), "yyxx_ui_base_dialog"), SdkPlatformImpl.initConfig.agreement_privacy);
            wvPageListDialog.show();
        } else if (id == ResourceUtil.getId(getActivity(), "btn_reg_compete")) {
            // Debounce: a click within 2000 ms of the last accepted one is dropped. For example,
            // clicks at t=0 and t=800 send one request.
            if (System.currentTimeMillis() - clickLoginTime < 2000) {
                return;
            }
            clickLoginTime = System.currentTimeMillis();
            phoneLoginWithSms(getActivity());

        } else if (id == ResourceUtil.getId(getActivity(), "btn_get_code")) {
            String phoneNumber = et_user_phone.getText().toString();
            // The length check alone also rejects an empty field, since an empty field has length
            // 0.
            if (phoneNumber.length() < 10) {
                new TosUtil(getActivity(), TosUtil.TOAST_ERROR, getString(ResourceUtil.getStringId(getActivity(), "yyxx_ui_pls_input_right_phone"))).show();
                return;
            }
            getPhoneCaptcha(getActivity(), phoneNumber,"register");
        } else if (id == ResourceUtil.getId(getActivity(), "btn_account_login")) {
            //账号登录
            loginImpl.switchFragment("UserAccountLoginFragment",null);
        } else if (id == ResourceUtil.getId(getActivity(), "btn_guest_register")) {
            //跳转账号注册 点击跳转号码密码注册
            if (SdkPlatformImpl.initConfig.isHideAccountRegister) {
                // isHideAccountRegister routes to phone-plus-password registration; otherwise the
                // account registration screen opens.
                loginImpl.switchFragment("UserPhoneRegisterWithPasswordFragment",null);
            }else {
                loginImpl.switchFragment("UserRegisterFragment",null);
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "yyxx_ui_phone_login"), container, false);
        // A clickable root consumes touches, so they do not fall through to views below.
        root.setClickable(true);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from updating btn_get_code after this fragment is
        // destroyed.
        if (codeVerifyTimeCount != null) {
            codeVerifyTimeCount.cancel();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        et_user_phone = view.findViewById(ResourceUtil.getId(getActivity(), "et_user_phone"));
        et_user_code = view.findViewById(ResourceUtil.getId(getActivity(), "et_user_code"));
        cb_register = view.findViewById(ResourceUtil.getId(getActivity(), "cb_register"));
        tv_tip = view.findViewById(ResourceUtil.getId(getActivity(), "tv_tip"));
        tv_tip.setOnClickListener(this);
        tv_private_policy = view.findViewById(ResourceUtil.getId(getActivity(), "tv_private_policy"));
        tv_private_policy.setOnClickListener(this);
        btn_get_code = view.findViewById(ResourceUtil.getId(getActivity(), "btn_get_code"));
        btn_get_code.setOnClickListener(this);
        btn_account_login = view.findViewById(ResourceUtil.getId(getActivity(), "btn_account_login"));
        btn_account_login.setOnClickListener(this);
        btn_guest_register = view.findViewById(ResourceUtil.getId(getActivity(), "btn_guest_register"));
        btn_guest_register.setOnClickListener(this);
        btn_reg_compete = view.findViewById(ResourceUtil.getId(getActivity(), "btn_reg_compete"));
        btn_reg_compete.setOnClickListener(this);
    }

    /**
     * Inner class so its callbacks can reach btn_get_code. Each tick shows whole seconds left,
     * truncated, so 45999 ms displays "45s".
     */
    class CodeVerifyTimeCount extends CountDownTimer {
        public CodeVerifyTimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            btn_get_code.setEnabled(true);
            // setText with a resource id loads that string, restoring the button's original label.
            btn_get_code.setText(ResourceUtil.getStringId(getActivity(), "yyxx_ui_get_phone_code"));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btn_get_code.setText((millisUntilFinished / 1000) + "s");
        }
    }

}
