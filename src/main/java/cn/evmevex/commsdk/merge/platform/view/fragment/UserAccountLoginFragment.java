/*
 * Account-and-password login screen. onViewCreated binds the fields, prefills them from the first
 * locally saved UserSession, and offers a drop-down list of the other saved sessions. The complete
 * button validates the input and passes account, password and the chosen session's login_token to
 * SdkPlatformImpl.loginViewModel.accountLogin. Success finishes the host activity and reports
 * loginSuccess; failure shows a toast. Other controls toggle password visibility or switch the
 * host to the phone-login or password-retrieval fragments.
 */
package cn.evmevex.commsdk.merge.platform.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.evmevex.commsdk.base.entity.ResultInfo;
import cn.evmevex.commsdk.base.internal.ICallback;
import cn.evmevex.commsdk.core.utils.ResourceUtil;
import cn.evmevex.commsdk.merge.platform.view.adapter.UserListAdapter;
import cn.evmevex.commsdk.merge.platform.view.fragment.widget.TosUtil;
import cn.evmevex.commsdk.merge.platform.view.impl.SdkPlatformImpl;
import cn.evmevex.commsdk.merge.user.UserSession;
import cn.evmevex.commsdk.merge.user.UserSessionManager;

import java.util.ArrayList;

public class UserAccountLoginFragment extends BaseFragment {
    /**
     * Time of the last accepted login click, used by onClick to drop repeat clicks within 2000 ms.
     */
    private long clickLoginTime = 0;

    private EditText reg_account_edit;
    private EditText reg_pwd_edit;
    private Button reg_compete_btn;
    private TextView tv_fofget_pwd;

    private ImageView down_btn;
    private boolean isShowPwd = false;//false关闭 true打开
    private boolean isShowList = false;//false关闭 true打开
    private ListView account_listview;
    private ImageView showListView;
    private TextView list_text;
    private UserListAdapter userListAdapter;
    private ImageButton close_btn;
    private ImageView iv_show_pwd;
    /**
     * login_token of the saved session currently filled into the form. It is set at startup from
     * the first entry and on each list pick, and it is sent with every login attempt. It stays
     * null when there are no saved sessions.
     */
    private String login_token;





    /**
     * Each call queries UserSessionManager again. A null result is the no-saved-sessions case that
     * showListView and onViewCreated check for.
     */
    private ArrayList<UserSession> getData() {
        //查询本地账号
        return UserSessionManager.getInstance().getLocalSession();
    }

    /**
     * Also resets the arrow icon to normal, so closing the list through down_btn or by picking an
     * entry leaves the icon and isShowList in step.
     */
    private void hideListView() {
        account_listview.setVisibility(View.GONE);
        list_text.setVisibility(View.GONE);
        isShowList = false;
        showListView.setImageResource(ResourceUtil.getMipmapId(getActivity(), "yyxx_ui_arrow_normal"));
    }

    /**
     * With no saved sessions, list_text is shown in place of the list. isShowList becomes true
     * either way, so the next down_btn click takes the hide branch. The caller sets the selected
     * arrow icon.
     */
    private void showListView() {
        ArrayList<UserSession> data = getData();
        if (data == null) {
            list_text.setVisibility(View.VISIBLE);
        } else {
            account_listview.setVisibility(View.VISIBLE);
            list_text.setVisibility(View.GONE);
        }
        isShowList = true;
    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast: empty account,
     * empty password, account shorter than 6, then password shorter than 6. For example, account
     * "abc12" (5 characters) with a valid password fails the third check. Only input passing all
     * four reaches the network login.
     */
    private void startLogin(String account, String pwd) {
        if (TextUtils.isEmpty(account)) {
            new TosUtil(getActivity(), TosUtil.TOAST_ERROR, getString(ResourceUtil.getStringId(getActivity(), "yyxx_ui_band_need_account"))).show();
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            new TosUtil(getActivity(), TosUtil.TOAST_ERROR, getString(ResourceUtil.getStringId(getActivity(), "yyxx_ui_band_need_pwd"))).show();
            return;
        }
        if (account.length() < 6) {
            new TosUtil(getActivity(), TosUtil.TOAST_ERROR, getString(ResourceUtil.getStringId(getActivity(), "yyxx_ui_account_limit_6"))).show();
            return;
        }
        if (pwd.length() < 6) {
            new TosUtil(getActivity(), TosUtil.TOAST_ERROR, getString(ResourceUtil.getStringId(getActivity(), "yyxx_ui_pwd_limit_6"))).show();
            return;
        }
        SdkPlatformImpl.loginViewModel.accountLogin(getActivity(), account, pwd,login_token,new ICallback() {
            @Override
            public void onResult(int status, String msg) {

                // On success the host activity is finished before loginSuccess is reported. If the
                // activity is already finishing, the callback returns without reporting.
                if (status==ResultInfo.CODE_SUCCESS){

                    if (loginImpl.isFinishing()){return;}
                    loginImpl.finish();
                    SdkPlatformImpl.getInstance(loginImpl).loginSuccess();
                }else {

                    // The callback's message is shown unchanged as an error toast.
                    new TosUtil(loginImpl, TosUtil.TOAST_ERROR,msg).show();
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        // Debounce: a click less than 2000 ms after the last accepted one is ignored. For example,
        // clicks at t=0 and t=1500 start one login, while a click at t=2100 starts another. The
        // timestamp is updated before validation, so rejected input also starts the window.
        if (id == ResourceUtil.getId(getActivity(), "reg_compete_btn")) {
            if (System.currentTimeMillis() - clickLoginTime < 2000) {
                return;
            }
            clickLoginTime = System.currentTimeMillis();
            startLogin(reg_account_edit.getText().toString(), reg_pwd_edit.getText().toString());
        } else if (id == ResourceUtil.getId(getActivity(), "down_btn")) {
            // isShowList decides whether this click opens or closes the saved-account list.
            if (!isShowList) {
                showListView.setImageResource(ResourceUtil.getMipmapId(getActivity(), "yyxx_ui_arrow_select"));
                showListView();
            } else {
                showListView.setImageResource(ResourceUtil.getMipmapId(getActivity(), "yyxx_ui_arrow_normal"));
                hideListView();
            }
        } else if (id == ResourceUtil.getId(getActivity(), "iv_show_pwd")) {
            // isShowPwd records which transformation is active: HideReturns shows plain text, and
            // Password masks it.
            if (!isShowPwd) {
                isShowPwd = true;
                reg_pwd_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                iv_show_pwd.setImageResource(ResourceUtil.getMipmapId(getActivity(), "yyxx_ui_open_eye"));
            } else {

                isShowPwd = false;
                reg_pwd_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                iv_show_pwd.setImageResource(ResourceUtil.getMipmapId(getActivity(), "yyxx_ui_close_eye"));
            }
        } else if (id == ResourceUtil.getId(getActivity(), "close_btn")) {
            // Navigation goes through the host's switchFragment by fragment name with no
            // arguments: close_btn returns to phone login, and tv_fofget_pwd opens password
            // retrieval.
            loginImpl.switchFragment("UserPhoneLoginFragment", null);
        }else if (id == ResourceUtil.getId(getActivity(), "tv_fofget_pwd")) {
            loginImpl.switchFragment("UserRetrievePwdFragment", null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "yyxx_ui_account_login"), container, false);
        // A clickable root consumes touches, so they do not reach views underneath this fragment.
        root.setClickable(true);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        reg_account_edit = view.findViewById(ResourceUtil.getId(getActivity(), "reg_account_edit"));
        reg_pwd_edit = view.findViewById(ResourceUtil.getId(getActivity(), "reg_pwd_edit"));
        down_btn = view.findViewById(ResourceUtil.getId(getActivity(), "down_btn"));
        down_btn.setOnClickListener(this);
        iv_show_pwd = view.findViewById(ResourceUtil.getId(getActivity(), "iv_show_pwd"));
        iv_show_pwd.setOnClickListener(this);
        list_text = view.findViewById(ResourceUtil.getId(getActivity(), "list_text"));
        account_listview = view.findViewById(ResourceUtil.getId(getActivity(), "account_listview"));
        // This looks up the same down_btn view again, so showListView and down_btn are one widget;
        // setting the listener twice leaves this fragment as its listener.
        showListView = view.findViewById(ResourceUtil.getId(getActivity(), "down_btn"));
        showListView.setOnClickListener(this);
        reg_compete_btn = view.findViewById(ResourceUtil.getId(getActivity(), "reg_compete_btn"));
        reg_compete_btn.setOnClickListener(this);
        tv_fofget_pwd = view.findViewById(ResourceUtil.getId(getActivity(), "tv_fofget_pwd"));
        tv_fofget_pwd.setOnClickListener(this);
        close_btn = view.findViewById(ResourceUtil.getId(getActivity(), "close_btn"));
        close_btn.setOnClickListener(this);

          // With saved sessions, the adapter is built and the form is prefilled from entry 0's
          // uname, password and login_token. With none, the fields stay empty and login_token
          // stays null.
          if (getData() != null){
              userListAdapter = new UserListAdapter(getActivity(), getData());
              account_listview.setAdapter(userListAdapter);
              account_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                  @Override
                  public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                      //从本地获取账号密码
                      reg_account_edit.setText(userListAdapter.list.get(position).uname);
                      // Picking an entry copies that session's password and token into the form,
                      // then closes the list.
                      reg_pwd_edit.setText(userListAdapter.list.get(position).password);
                      login_token=userListAdapter.list.get(position).login_token;
                      hideListView();
                  }
              });

              reg_account_edit.setText(userListAdapter.list.get(0).uname);
              reg_pwd_edit.setText(userListAdapter.list.get(0).password);
              login_token=userListAdapter.list.get(0).login_token;
          }


    }
}
