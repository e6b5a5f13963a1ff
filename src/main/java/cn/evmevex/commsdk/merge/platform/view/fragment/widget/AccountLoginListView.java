/*
 * A list row that inflates its own layout and exposes its child widgets, password and login token
 * as public fields, which the owning fragment fills and reads. Each constructor calls intView, so
 * rows built in code and rows built from XML get the same children. The delete button opens a
 * confirmation dialog. Its positive button removes the stored session and empties the row, and its
 * negative button only closes the dialog.
 */
package cn.evmevex.commsdk.merge.platform.view.fragment.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evmevex.commsdk.core.utils.ResourceUtil;
import cn.evmevex.commsdk.merge.platform.view.dialog.CustomExitGameDialog;
import cn.evmevex.commsdk.merge.user.UserSessionManager;

public class AccountLoginListView extends RelativeLayout {
    //账号头像
    public ImageView iv_account_icon;
    //账号名字显示
    public TextView tv_account_type;
    //账号名字
    public TextView tv_account;
    //密码
    public String password;
    //login_token
    public String login_token;
    //删除按钮
    public Button btn_delete;

    //正在使用按钮
    public Button btn_common_use;

    public AccountLoginListView(Context context) {
        super(context);
        intView(context);
    }

    public AccountLoginListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        intView(context);
    }

    public AccountLoginListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        intView(context);
    }

    /**
     * Removes the stored session whose name matches userName.
     */
    private void deleteItem(String userName, Context context) {
        UserSessionManager.getInstance().removeSession(userName);
    }

    void intView(final Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as the root adds the children straight into this RelativeLayout, so
        // the findViewById calls below search inside this row. Every public widget field is set
        // here before any caller can use it.
        inflater.inflate(ResourceUtil.getLayoutId(context, "yyxx_ui_login_list"), this);
        iv_account_icon = findViewById(ResourceUtil.getId(context, "iv_account_icon"));
        tv_account_type = findViewById(ResourceUtil.getId(context, "tv_account_type"));
        tv_account = findViewById(ResourceUtil.getId(context, "tv_account"));
        btn_common_use = findViewById(ResourceUtil.getId(context, "btn_common_use"));
        btn_delete = findViewById(ResourceUtil.getId(context, "btn_delete"));
        btn_delete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap builds and shows a new dialog. The positive button takes the delete
                // path, and the negative button only dismisses.
                CustomExitGameDialog.Builder builder = new CustomExitGameDialog.Builder(context);
                builder.Create().show();
                builder.setPositiveButton(new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removes the saved session by the name shown in the row. Then it clears
                        // this row's child views and its login tap, so the deleted entry
                        // disappears but the row itself stays in its parent.
                        deleteItem(tv_account.getText().toString(), context);
                        AccountLoginListView.this.removeAllViews();
                        AccountLoginListView.this.setOnClickListener(null);
                        dialog.dismiss();
                    }
                });
                builder.setnegativeButton(new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                // The title is the localized delete tip followed by the account name currently
                // shown in the row.
                builder.setTitle(context.getString(ResourceUtil.getStringId(context, "yyxx_ui_delete_account_tip")) + tv_account.getText().toString());
            }
        });
    }
}
