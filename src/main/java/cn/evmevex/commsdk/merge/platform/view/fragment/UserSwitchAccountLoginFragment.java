/*
 * Shows up to three saved accounts as tappable rows and logs in with the stored credentials of
 * whichever row is tapped. onViewCreated binds the widgets, makes this fragment their click
 * listener and then fills the rows from the saved sessions, so every later tap is routed through
 * onClick. onClick toggles edit mode, starts a login or switches to UserPhoneLoginFragment. Edit
 * mode and the two-second tap guard are fragment state shared by onClick and startLogin.
 */
package cn.evmevex.commsdk.merge.platform.view.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.evmevex.commsdk.base.entity.ResultInfo;
import cn.evmevex.commsdk.base.internal.ICallback;
import cn.evmevex.commsdk.core.utils.ResourceUtil;
import cn.evmevex.commsdk.merge.platform.view.fragment.widget.AccountLoginListView;
import cn.evmevex.commsdk.merge.platform.view.fragment.widget.TosUtil;
import cn.evmevex.commsdk.merge.platform.view.impl.SdkPlatformImpl;
import cn.evmevex.commsdk.merge.user.UserSession;
import cn.evmevex.commsdk.merge.user.UserSessionManager;

import java.util.ArrayList;

public class UserSwitchAccountLoginFragment extends BaseFragment {

    //edit按钮
    private TextView ib_edit_account;
    //切换账号
    private TextView tv_other_login_type;
    //账号列表
    private AccountLoginListView all_item_1;
    private AccountLoginListView all_item_2;
    private AccountLoginListView all_item_3;

    //是否为编辑状态
    private boolean isEditStatus = false;
    /**
     * 点击登录时间，用于两秒内防止重复登录
     */
    private long clickLoginTime = 0;

    /**
     * Session 0 fills all_item_1, session 1 fills all_item_2 and session 2 fills all_item_3. Rows
     * without a session are not touched here, so an empty list leaves every row as the layout made
     * it.
     */
    private void getTopThirdUserInfo() {
        ArrayList<UserSession> localSession = UserSessionManager.getInstance().getLocalSessionLimit3();
        for (int i = 0; i < localSession.size(); i++) {
            UserSession userSession = localSession.get(i);
            AccountLoginListView listView;
            if (i == 0) {
                listView = all_item_1;
            } else if (i == 1) {
                listView = all_item_2;
            } else if (i == 2) {
                listView = all_item_3;
            } else {
                // Only three rows exist, so any session past index 2 is skipped.
                continue;
            }
            setAccountLoginListView(listView, userSession);
        }
    }

    /**
     * Copies the session's name and credentials into the row; onClick later reads them back from
     * the row to log in.
     */
    private void setAccountLoginListView(AccountLoginListView accountLoginListView, UserSession userSession) {
        accountLoginListView.setVisibility(View.VISIBLE);
        accountLoginListView.tv_account.setText(userSession.uname);
        accountLoginListView.password = userSession.password;
        accountLoginListView.login_token = userSession.login_token;

        // Names made only of digits get the phone label and icon; other names keep the row's
        // default label and icon.
        if (isNumeric(userSession.uname)) {
            accountLoginListView.tv_account_type.setText(ResourceUtil.getStringId(getActivity(), "yyxx_ui_phone_login_user"));
            accountLoginListView.iv_account_icon.setImageResource(ResourceUtil.getMipmapId(getActivity(), "yyxx_ui_phone_user"));

        }
    }

    private void startLogin(String name, String password, String loginToken) {
        // clickLoginTime starts at 0, so the first tap always passes. Example: a tap at 10000 ms
        // stores 10000; a tap at 11500 ms gives 1500 < 2000 and returns; a tap at 12100 ms gives
        // 2100 and logs in.
        if (System.currentTimeMillis() - clickLoginTime < 2000) return;
        clickLoginTime = System.currentTimeMillis();
        SdkPlatformImpl.loginViewModel.accountLogin(getActivity(), name, password, loginToken, new ICallback() {
            @Override
            public void onResult(int code, String data) {
                if (code == ResultInfo.CODE_SUCCESS) {
                    // The callback can arrive after the fragment has left its activity, so a null
                    // activity ends the handling with nothing done.
                    if (getActivity() == null) {
                        return;
                    } else {
                        // The activity is finished and success is then reported only while the
                        // activity is still running; if it is already finishing, neither step
                        // happens.
                        if (!getActivity().isFinishing()) {
                            getActivity().finish();
                            SdkPlatformImpl.getInstance(getActivity()).loginSuccess();
                        }
                    }
                } else {
                    // Any non-success code shows the returned data as the message of an
                    // error-styled toast.
                    new TosUtil(getActivity(), TosUtil.TOAST_ERROR, data).show();
                }
            }
        });
    }

    /***
     * 判断账号是否全为数字（手机号账号）
     */
    boolean isNumeric(String str) {
        // Scans from the last character back to the first and fails on the first non-digit. An
        // empty string has no characters, so it counts as numeric.
        for (int i = str.length(); --i >= 0; ) {
            if (!Character.isDigit(str.charAt(i)))
                return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Ids are resolved by resource name through ResourceUtil, so each branch compares against
        // an id looked up at runtime.
        if (id == ResourceUtil.getId(getActivity(), "ib_edit_account")) {
            // Leaving edit mode restores the icon, hides the delete buttons and makes the rows
            // tappable again. Row 3's btn_common_use stays hidden.
            if (isEditStatus) {//如果是编辑状态
                //跟换右面的图标
                Drawable rightDrawable = getResources().getDrawable(ResourceUtil.getMipmapId(getActivity(), "yyxx_ui_edit_account"));
                // setCompoundDrawables draws with the bounds the drawable already has, so they are
                // set to its natural size first; without them the icon has no size.
                rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                ib_edit_account.setCompoundDrawables(null, null, rightDrawable, null);
                ib_edit_account.setText("");
                isEditStatus = false;
                all_item_1.btn_common_use.setVisibility(View.VISIBLE);
                all_item_2.btn_common_use.setVisibility(View.VISIBLE);

                all_item_1.btn_delete.setVisibility(View.GONE);
                all_item_2.btn_delete.setVisibility(View.GONE);
                all_item_3.btn_delete.setVisibility(View.GONE);


                all_item_1.setClickable(true);
                all_item_2.setClickable(true);
                all_item_3.setClickable(true);
            } else {
                // Entering edit mode replaces the icon with the commit text, shows the delete
                // buttons on all three rows and hides btn_common_use on rows 1 and 2.
                ib_edit_account.setCompoundDrawables(null, null, null, null);
                ib_edit_account.setText(ResourceUtil.getStringId(getActivity(), "yyxx_ui_commit_edit"));
                isEditStatus = true;
                all_item_1.btn_delete.setVisibility(View.VISIBLE);
                all_item_2.btn_delete.setVisibility(View.VISIBLE);
                all_item_3.btn_delete.setVisibility(View.VISIBLE);
                all_item_1.btn_common_use.setVisibility(View.GONE);
                all_item_2.btn_common_use.setVisibility(View.GONE);

                // While editing, the rows stop responding to taps, so tapping a row does not start
                // a login.
                all_item_1.setClickable(false);
                all_item_2.setClickable(false);
                all_item_3.setClickable(false);

            }
        } else if (id == ResourceUtil.getId(getActivity(), "all_item_1")) {
            // The displayed name plus the password and token stored on the row by
            // setAccountLoginListView form the login request.
            String userName = all_item_1.tv_account.getText().toString();
            startLogin(userName, all_item_1.password, all_item_1.login_token);
        } else if (id == ResourceUtil.getId(getActivity(), "all_item_2")) {
            String userName = all_item_2.tv_account.getText().toString();
            startLogin(userName, all_item_2.password, all_item_2.login_token);
        } else if (id == ResourceUtil.getId(getActivity(), "all_item_3")) {
            String userName = all_item_3.tv_account.getText().toString();
            startLogin(userName, all_item_3.password, all_item_3.login_token);
        } else if (id == ResourceUtil.getId(getActivity(), "tv_other_login_type")) {
            loginImpl.switchFragment("UserPhoneLoginFragment", null);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "yyxx_ui_switch_account_login"), container, false);
        // A clickable root consumes taps on its empty areas, so they do not reach views beneath
        // it.
        rootView.setClickable(true);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ib_edit_account = view.findViewById(ResourceUtil.getId(getActivity(), "ib_edit_account"));


        all_item_1 = view.findViewById(ResourceUtil.getId(getActivity(), "all_item_1"));
        all_item_2 = view.findViewById(ResourceUtil.getId(getActivity(), "all_item_2"));
        all_item_3 = view.findViewById(ResourceUtil.getId(getActivity(), "all_item_3"));
        all_item_1.setOnClickListener(this);
        all_item_2.setOnClickListener(this);
        all_item_3.setOnClickListener(this);
        // Row 3's btn_common_use is hidden from the start, and no code path in this fragment shows
        // it.
        all_item_3.btn_common_use.setVisibility(View.GONE);

        ib_edit_account.setOnClickListener(this);
        tv_other_login_type = view.findViewById(ResourceUtil.getId(getActivity(), "tv_other_login_type"));
        tv_other_login_type.setOnClickListener(this);

        // The row fields must be bound before this call, because it writes into the rows.
        getTopThirdUserInfo();
    }
}
