/*
 * Runs the account-and-password registration screen. When the view is created it fills the account
 * field with a random name and the password field with seven random digits, and it wires every
 * control to onClick. The register button is throttled and calls startRegister, which checks the
 * agreement box and the input rules before asking SdkPlatformImpl.loginViewModel to register. On
 * success the host activity is finished and login success is reported. On failure a new random
 * name is put in the field, and onResume also refreshes the name each time the screen comes back.
 */
package cn.evmevex.commsdk.merge.platform.view.fragment;

import android.os.Bundle;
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
import cn.evmevex.commsdk.merge.platform.view.ScreenShotUtil;
import cn.evmevex.commsdk.merge.platform.view.dialog.WvPageListDialog;
import cn.evmevex.commsdk.merge.platform.view.fragment.widget.TosUtil;
import cn.evmevex.commsdk.merge.platform.view.impl.SdkPlatformImpl;

import java.security.SecureRandom;
import java.util.Random;

public class UserRegisterFragment extends BaseFragment {
    /**
     * Tracks which state the next eye tap switches away from; true means the next tap masks the
     * password.
     */
    private boolean isShowPwd = true;
    private EditText reg_account_edit, reg_pwd_edit;
    private ImageView iv_clear_text, iv_show_pwd;
    private TextView tv_tip;
    private TextView tv_private_policy;
    private CheckBox cb_register;//是否勾选协议

    private Button reg_compete_btn;
    private Button btn_phone_register;
    private Button btn_account_login;
    private ImageButton close_btn;

    public static String getRandomName(int digitCount) {
        String str = "";
        Random random = new Random();
        // The name is three random ASCII letters followed by digitCount random digits. With 7 that
        // gives 10 characters, for example "aQz4810275". That length lies inside the 6 to 20 range
        // startRegister enforces, and the name can never be all digits. A digitCount of 0 or less
        // gives the three letters only.
        for (int i = 0; i < 3; i++) {
            // Values 0 to 25 become lowercase letters from 'a' and 26 to 51 become uppercase
            // letters from 'A'; for example k = 30 gives 30 % 26 + 65 = 69, which is 'E'.
            int k = random.nextInt(52);
            if (k < 26) {
                k += 97;
            } else {
                k = k % 26 + 65;
            }
            str += (char) k;
        }
        for (int i = 0; i < digitCount; i++) {
            str += random.nextInt(10);
        }
        return str;
    }

    /**
     * Checks run in a fixed order and the first failure shows its own error toast and stops:
     * agreement box, empty name, empty password, all-digit name, name length, then password
     * length.
     */
    private void startRegister(String name, String pwd) {

        if (cb_register.isChecked() == false) {
            new TosUtil(getActivity(), TosUtil.TOAST_ERROR, getActivity().getString(ResourceUtil.getStringId(getActivity(), "yyxx_ui_pls_checked_reg_tip"))).show();
            return;
        }
        if (TextUtils.isEmpty(name)) {
            new TosUtil(getActivity(), TosUtil.TOAST_ERROR,
                    getActivity().getString(ResourceUtil.getStringId(getActivity(), "yyxx_ui_band_need_account"))).show();
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            new TosUtil(getActivity(), TosUtil.TOAST_ERROR,
                    getActivity().getString(ResourceUtil.getStringId(getActivity(), "yyxx_ui_band_need_pwd"))).show();
            return;
        }

        // The empty-name check above must stay ahead of this one, because isNumeric returns true
        // for an empty string and the user would see the wrong message.
        if (isNumeric(name)) {
            new TosUtil(getActivity(), TosUtil.TOAST_ERROR,
                    getActivity().getString(ResourceUtil.getStringId(getActivity(), "yyxx_ui_acount_not_only_number"))).show();
            return;
        }
        // Both limits are inclusive, so a 6-character name such as "abc123" passes and a
        // 21-character name fails.
        if (name.length() < 6 || name.length() > 20) {
            new TosUtil(getActivity(), TosUtil.TOAST_ERROR,
                    getActivity().getString(ResourceUtil.getStringId(getActivity(), "yyxx_ui_regist_account_error"))).show();
            return;
        }
        if (pwd.length() < 6 || pwd.length() > 20) {
            new TosUtil(getActivity(), TosUtil.TOAST_ERROR,
                    getActivity().getString(ResourceUtil.getStringId(getActivity(), "yyxx_ui_regist_pwd_error"))).show();
            return;
        }
        // The callback runs through loginImpl, the host activity held by BaseFragment, rather than
        // getActivity().
        SdkPlatformImpl.loginViewModel.accountRegister(getActivity(), name, pwd, new ICallback() {
            @Override
            public void onResult(int code, String msg) {
                if (code == ResultInfo.CODE_SUCCESS) {
                    // The success tip is shown only when ScreenShotUtil.shot reports true, so the
                    // user is told a screenshot of the new credentials was saved only if it
                    // happened.
                    if (ScreenShotUtil.shot(loginImpl)) {
                        new TosUtil(loginImpl, TosUtil.TOAST_GREEN, loginImpl.getString(ResourceUtil.getStringId(loginImpl, "yyxx_ui_register_screen_tip"))).show();
                    }
                    //账密注册的成功后可以加载接口登录也可以不登回去重新登，这里以登录为例
                    if (!loginImpl.isFinishing()) {
                        loginImpl.finish();
                        SdkPlatformImpl.getInstance(loginImpl).loginSuccess();
                    }
                } else {
                    //注册失败，更新一次随机名字，便于下次注册
                    new TosUtil(loginImpl, TosUtil.TOAST_ERROR, msg).show();
                    // The password field is left as it was; only the name is regenerated.
                    reg_account_edit.setText(getRandomName(7));
                }
            }
        });
    }

    /**
     * Returns digitCount decimal digits from SecureRandom. With 7 digits, the default password
     * passes the 6 to 20 length rule.
     */
    String getRandom(int digitCount) {
        String str = "";
        Random random = new SecureRandom();
        for (int j = 0; j < digitCount; j++) {
            str += random.nextInt(10);
        }
        return str;
    }

    /**
     * Scans from the last character back to the first and returns false at the first non-digit. An
     * empty string gives true because the loop never runs. Character.isDigit also accepts Unicode
     * digits outside 0-9.
     */
    boolean isNumeric(String str) {
        int i = str.length();
        --i;
        for (; i >= 0; --i) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        reg_account_edit = view.findViewById(ResourceUtil.getId(getActivity(), "reg_account_edit"));
        reg_pwd_edit = view.findViewById(ResourceUtil.getId(getActivity(), "reg_pwd_edit"));

        // Both fields start filled, so the user can register straight away; the seven-digit
        // password meets the 6 to 20 length rule.
        reg_account_edit.setText(getRandomName(7));
        reg_pwd_edit.setText(getRandom(7));

        cb_register = view.findViewById(ResourceUtil.getId(getActivity(), "cb_register"));
        iv_clear_text = view.findViewById(ResourceUtil.getId(getActivity(), "iv_clear_text"));
        iv_clear_text.setOnClickListener(this);
        iv_show_pwd = view.findViewById(ResourceUtil.getId(getActivity(), "iv_show_pwd"));
        iv_show_pwd.setOnClickListener(this);

        tv_tip = view.findViewById(ResourceUtil.getId(getActivity(), "tv_tip"));
        tv_tip.setOnClickListener(this);
        tv_private_policy = view.findViewById(ResourceUtil.getId(getActivity(), "tv_private_policy"));
        tv_private_policy.setOnClickListener(this);
        reg_compete_btn = view.findViewById(ResourceUtil.getId(getActivity(), "reg_compete_btn"));
        reg_compete_btn.setOnClickListener(this);
        btn_phone_register = view.findViewById(ResourceUtil.getId(getActivity(), "btn_phone_register"));
        btn_phone_register.setOnClickListener(this);
        btn_account_login = view.findViewById(ResourceUtil.getId(getActivity(), "btn_account_login"));
        btn_account_login.setOnClickListener(this);
        close_btn = view.findViewById(ResourceUtil.getId(getActivity(), "close_btn"));
        close_btn.setOnClickListener(this);

    }

    /**
     * Starts at 0, so the first tap always passes the 2-second check because the current epoch
     * time is far above 2000 ms.
     */
    private long clickLoginTime = 0;//避免点击过快
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == ResourceUtil.getId(getActivity(), "reg_compete_btn")) {//账密注册
            // A second tap within 2000 ms of the last accepted one is dropped, which keeps a
            // double tap from sending two register requests; for example taps at t and t+1500 send
            // one request.
            if (System.currentTimeMillis() - clickLoginTime < 2000) {
                return;
            }
            clickLoginTime = System.currentTimeMillis();
            startRegister(reg_account_edit.getText().toString(), reg_pwd_edit.getText().toString());

        } else if (id == ResourceUtil.getId(getActivity(), "iv_clear_text")) {//清空用户名
            reg_account_edit.setText("");

        } else if (id == ResourceUtil.getId(getActivity(), "iv_show_pwd")) {//显示隐藏密码
            // The first tap masks the password and shows the closed-eye icon; the next tap shows
            // plain text again.
            if (isShowPwd) {
                isShowPwd = false;
                reg_pwd_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                iv_show_pwd.setImageResource(ResourceUtil.getMipmapId(getActivity(), "yyxx_ui_close_eye"));
            } else {
                isShowPwd = true;
                reg_pwd_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                iv_show_pwd.setImageResource(ResourceUtil.getMipmapId(getActivity(), "yyxx_ui_open_eye"));
            }
        } else if (id == ResourceUtil.getId(getActivity(), "tv_tip")) {//用户协议
            // The dialog loads its content from initConfig.agreement_user, which SdkPlatformImpl
            // must have filled before this screen opens.
            WvPageListDialog dialog = new WvPageListDialog(getActivity(), ResourceUtil.getStyleId(getActivity(), "yyxx_ui_base_dialog"), SdkPlatformImpl.initConfig.agreement_user);
            dialog.show();
        } else if (id == ResourceUtil.getId(getActivity(), "tv_private_policy")) {//隐私协议
            WvPageListDialog dialog = new WvPageListDialog(getActivity(), ResourceUtil.getStyleId(getActivity(), "yyxx_ui_base_dialog"), SdkPlatformImpl.initConfig.agreement_privacy);
            dialog.show();
        } else if (id == ResourceUtil.getId(getActivity(), "btn_phone_register")) {//切换手机注册
            loginImpl.switchFragment("UserPhoneLoginFragment",null);

        } else if (id == ResourceUtil.getId(getActivity(), "btn_account_login")) {//切换用户登录
            loginImpl.switchFragment("UserAccountLoginFragment",null);

        } else if (id == ResourceUtil.getId(getActivity(), "close_btn")) {//关闭界面
            // Closing leads to the phone login screen, the same target as the phone-register
            // button.
            loginImpl.switchFragment("UserPhoneLoginFragment",null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "yyxx_ui_register_dialog"), container, false);
        // A clickable root takes the touches that land on empty areas of this screen, so they do
        // not fall through to views underneath.
        root.setClickable(true);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onViewCreated, so on first display the name from onViewCreated is
        // replaced here. Any name the user typed is also replaced whenever the fragment resumes.
        reg_account_edit.setText(getRandomName(7));
    }
}
