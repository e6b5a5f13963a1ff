/*
 * Resets a forgotten password by phone. The get-code button checks the phone number and requests a
 * captcha for the "modify_pwd" scene. On success it disables itself and starts a 60-second
 * TimeCount that shows the seconds left and re-enables the button at the end. The submit button
 * checks the phone, code and password lengths, then calls
 * SdkPlatformImpl.loginViewModel.resetPassword and returns to the account login screen when that
 * succeeds. The timer is created in onViewCreated and cancelled in onDestroy.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import cn.evmevex.commsdk.base.entity.ResultInfo;
import cn.evmevex.commsdk.base.internal.ICallback;
import cn.evmevex.commsdk.core.utils.ResourceUtil;
import cn.evmevex.commsdk.merge.LoginViewModel;
import cn.evmevex.commsdk.merge.platform.view.fragment.widget.TosUtil;
import cn.evmevex.commsdk.merge.platform.view.impl.SdkPlatformImpl;

public class UserRetrievePwdFragment extends BaseFragment {
    private EditText et_user_phone;
    private EditText et_user_code;
    private EditText et_user_pwd;
    private ImageButton close_btn;
    private Button btn_get_code;
    private Button reg_compete_btn;
    private TimeCount timer;
    private boolean isShowPwd = true;
    private ImageView iv_show_pwd;

    /**
     * Relies on timer, which is created in onViewCreated, so it must only run after the view
     * exists. The "60s" text covers the time before the first tick.
     */
    private void getCodeSuccess(){
        btn_get_code.setEnabled(false);
        btn_get_code.setText("60s");
        timer.start();
    }
    private void getPhoneCaptcha(Activity activity, String phone, String scene) {
        // Calls the static LoginViewModel method, while resetPwdWithPhone uses the
        // SdkPlatformImpl.loginViewModel instance.
        LoginViewModel.getPhoneCaptcha(activity, phone, scene, new ICallback() {
            @Override
            public void onResult(int code, String msg) {
                if (code==ResultInfo.CODE_SUCCESS){
                    getCodeSuccess();
                } else {
                    new TosUtil(activity, TosUtil.TOAST_ERROR,msg).show();
                }
            }
        });
    }

    private void resetPwdWithPhone(Activity activity, String phone, String code, String pwd) {
        // The view model takes the password before the code, the reverse of this method's
        // parameter order. Inside onResult, the name code is the result code, which hides this
        // method's captcha code parameter.
        SdkPlatformImpl.loginViewModel.resetPassword(activity, phone, pwd, code, new ICallback() {
            @Override
            public void onResult(int code, String msg) {
                if (code==ResultInfo.CODE_SUCCESS){
                    new TosUtil(activity, TosUtil.TOAST_GREEN,msg).show();
                    // Only on success does the screen switch to account login; on failure the user
                    // stays here with the fields unchanged.
                    loginImpl.switchFragment("UserAccountLoginFragment",null);
                } else {
                    new TosUtil(activity, TosUtil.TOAST_ERROR,msg).show();
                }
            }
        });
    }

    public interface ResetPwdCallback {
        void onResetSuccess(String message);

        void onResetFailed(String err);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "yyxx_ui_retrieve_pwd"), container, false);
        root.setClickable(true);
       return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before onViewCreated created the timer.
        // Cancelling stops onTick and onFinish from changing the button after the fragment is
        // gone.
        if (timer!=null){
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

        // 60000 ms in total with a tick every 1000 ms, so the label counts down about once a
        // second.
        timer = new TimeCount(60000, 1000);//构造CountDownTimer对象
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == ResourceUtil.getId(getActivity(), "btn_get_code")) {//获取验证码
            String phone = et_user_phone.getText().toString();
            // Only length is checked, and at least 10 characters are required, so "123456789" is
            // rejected before any request is sent.
            if (phone.length()<10){
                new TosUtil(getActivity(), TosUtil.TOAST_ERROR, getString(ResourceUtil.getStringId(getActivity(),"yyxx_ui_pls_input_right_phone"))).show();
                return;
            }
            getPhoneCaptcha(getActivity(), phone,"modify_pwd");

        } else if (id == ResourceUtil.getId(getActivity(), "reg_compete_btn")) {//确认提交
            String phone= et_user_phone.getText().toString();
            String code= et_user_code.getText().toString();
            String pwd= et_user_pwd.getText().toString();
            if (phone.length()<10){
                new TosUtil(getActivity(), TosUtil.TOAST_ERROR, getString(ResourceUtil.getStringId(getActivity(),"yyxx_ui_pls_input_right_phone"))).show();
                return;
            }
            // The length test alone rejects an empty code, since empty has length 0; for example
            // "123" fails and "1234" passes.
            if (code.length()<4 || TextUtils.isEmpty(code)){
                new TosUtil(getActivity(), TosUtil.TOAST_ERROR, getString(ResourceUtil.getStringId(getActivity(),"yyxx_ui_pls_input_right_code"))).show();
                return;
            }
            // Only a minimum of 6 characters is checked here, with no upper limit.
            if (pwd.length()<6 || TextUtils.isEmpty(pwd)){
                new TosUtil(getActivity(), TosUtil.TOAST_ERROR, getString(ResourceUtil.getStringId(getActivity(),"yyxx_ui_pwd_limit_6"))).show();
                return;
            }
            resetPwdWithPhone(getActivity(), phone, code, pwd);
        }else if (id == ResourceUtil.getId(getActivity(), "close_btn")){
            loginImpl.switchFragment("UserAccountLoginFragment",null);

        }else if (id == ResourceUtil.getId(getActivity(), "iv_show_pwd")) {//显示隐藏密码
            if (isShowPwd) {
                isShowPwd = false;
                et_user_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                iv_show_pwd.setImageResource(ResourceUtil.getMipmapId(getActivity(), "yyxx_ui_close_eye"));
            } else {
                isShowPwd = true;
                et_user_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                iv_show_pwd.setImageResource(ResourceUtil.getMipmapId(getActivity(), "yyxx_ui_open_eye"));
            }
        }
    }

    /**
     * Inner class, so it reaches btn_get_code and getActivity() of the fragment that created it.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {//计时完毕时触发
            btn_get_code.setEnabled(true);
            // Uses the setText overload that takes a string resource id, restoring the original
            // label.
            btn_get_code.setText(ResourceUtil.getStringId(getActivity(), "yyxx_ui_get_phone_code"));
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Integer division drops the remainder, so 59400 ms left shows "59s".
            btn_get_code.setText(millisUntilFinished / 1000 + "s");
        }
    }
}
