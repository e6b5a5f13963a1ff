/*
 * Final step of phone sign-up: the user sets a password for a phone number and verification code
 * passed in through fragment arguments, then confirms. Views are bound in onViewCreated with ids
 * looked up by name through ResourceUtil, and onClick routes every click by view id. The confirm
 * button is rate-limited, then registerWithPhone validates locally and calls setPassword on the
 * shared login view model. On success the hosting activity is closed and the platform is told the
 * login succeeded. Closing returns to UserPhoneLoginFragment.
 */
package cn.evmevex.commsdk.merge.platform.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.evmevex.commsdk.base.entity.ResultInfo;
import cn.evmevex.commsdk.base.internal.ICallback;
import cn.evmevex.commsdk.base.utils.Logger;
import cn.evmevex.commsdk.core.utils.ResourceUtil;
import cn.evmevex.commsdk.merge.platform.view.dialog.WvPageListDialog;
import cn.evmevex.commsdk.merge.platform.view.fragment.widget.TosUtil;
import cn.evmevex.commsdk.merge.platform.view.impl.SdkPlatformImpl;

public class UserPhoneLoginSetpwdFragment extends BaseFragment {
    private CheckBox cb_register;
    private Button reg_compete_btn;
    private EditText reg_pwd_edit;
    private ImageButton close_btn;
    private TextView tv_private_policy,tv_tip;

    /**
     * Phone number and verification code from earlier screens, set from the arguments in
     * onCreateView and read when confirm is pressed.
     */
    private String account,code;
    /**
     * Time of the last accepted confirm click in milliseconds; starting at 0 lets the first click
     * through.
     */
    private long clickLoginTime = 0;
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if(view.getId()==ResourceUtil.getId(getActivity(),"tv_tip")){
           WvPageListDialog dialog =  new WvPageListDialog(getActivity(),ResourceUtil.getStyleId(getActivity(),"yyxx_ui_base_dialog"), SdkPlatformImpl.initConfig.agreement_user);
           dialog.show();
        }
        else if(view.getId()==ResourceUtil.getId(getActivity(),"tv_private_policy")){
            WvPageListDialog dialog =  new WvPageListDialog(getActivity(),ResourceUtil.getStyleId(getActivity(),"yyxx_ui_base_dialog"), SdkPlatformImpl.initConfig.agreement_privacy);
            dialog.show();
        }
        else if(view.getId()==ResourceUtil.getId(getActivity(),"reg_compete_btn")){
            // A click under 2000 ms after the last accepted one is dropped without moving the
            // timestamp, e.g. accepted at 10000, dropped at 11500, accepted at 12100.
            if (System.currentTimeMillis() - clickLoginTime < 2000) {
                Logger.i("调用登录接口太频繁，拦截此次操作");
                return;
            }
            clickLoginTime = System.currentTimeMillis();
            registerWithPhone(getActivity());
        }
        else if(view.getId()==ResourceUtil.getId(getActivity(),"close_btn")){
            loginImpl.switchFragment("UserPhoneLoginFragment",null);
        }
    }

    /**
     * Checks run account, password, code, then agreement box, with minimum lengths 10, 6 and 4;
     * only the first failure shows an error toast.
     */
    private void registerWithPhone(Activity activity){
        final String password  = reg_pwd_edit.getText().toString();
        if(account.length()<10||TextUtils.isEmpty(account)){
            new TosUtil(getActivity(),TosUtil.TOAST_ERROR,getString(ResourceUtil.getStringId(getActivity(),"yyxx_ui_pls_input_right_phone"))).show();
            return;
        }
        if(password.length()<6||TextUtils.isEmpty(password)){
            new TosUtil(getActivity(),TosUtil.TOAST_ERROR,getString(ResourceUtil.getStringId(getActivity(),"yyxx_ui_pwd_limit_6"))).show();
            return;
        }
        if(code.length()<4||TextUtils.isEmpty(code)){
            new TosUtil(getActivity(),TosUtil.TOAST_ERROR,getString(ResourceUtil.getStringId(getActivity(),"yyxx_ui_pls_input_right_code"))).show();
            return;
        }

        if (!cb_register.isChecked()) {
            new TosUtil(getActivity(), TosUtil.TOAST_ERROR, getString(ResourceUtil.getStringId(getActivity(), "yyxx_ui_pls_checked_reg_tip"))).show();
            return;
        }
        SdkPlatformImpl.loginViewModel.setPassword(activity, account, password, code, new ICallback() {
            @Override
            public void onResult(int code, String msg) {
                if(code==ResultInfo.CODE_SUCCESS){
                   // Closing and reporting success happen only while the activity is still live,
                   // so a result arriving after it began finishing does nothing.
                   if( !activity.isFinishing()){
                       activity.finish();
                       SdkPlatformImpl.getInstance(activity).loginSuccess();
                   }
                }
                else{
                    new TosUtil(activity,TosUtil.TOAST_ERROR,msg).show();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "yyxx_ui_phone_register_setpwd_dialog"), container, false);
        mRootView.setClickable(true);
        // The caller must supply account and code strings as arguments; reading them here sets
        // them before any click can reach registerWithPhone.
        Bundle b = getArguments();
        account = b.getString("account");
        code = b.getString("code");
        return mRootView;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each clickable view gets this fragment as listener so onClick can dispatch on its id;
        // the password field and checkbox are only read.
        reg_pwd_edit = view.findViewById(ResourceUtil.getId(getActivity(), "reg_pwd_edit"));
        cb_register = view.findViewById(ResourceUtil.getId(getActivity(), "cb_register"));
        tv_tip =  view.findViewById(ResourceUtil.getId(getActivity(), "tv_tip"));
        tv_tip.setOnClickListener(this);
        tv_private_policy = view.findViewById(ResourceUtil.getId(getActivity(), "tv_private_policy"));
        tv_private_policy.setOnClickListener(this);

        reg_compete_btn = view.findViewById(ResourceUtil.getId(getActivity(), "reg_compete_btn"));
        reg_compete_btn.setOnClickListener(this);
        close_btn = view.findViewById(ResourceUtil.getId(getActivity(), "close_btn"));
        close_btn.setOnClickListener(this);
    }
}
