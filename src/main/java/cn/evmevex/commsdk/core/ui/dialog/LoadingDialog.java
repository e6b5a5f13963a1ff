/*
 * Shows one loading dialog at a time from a lazily created shared instance. The dialog cannot be
 * cancelled. show() hides the message text and adds a rotate window animation, while
 * showWithMessage() fills in the text instead. A static showing flag makes both methods return
 * early until dismiss() clears it.
 */
package cn.evmevex.commsdk.core.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.evmevex.commsdk.core.utils.ResourceUtil;

/**
 * 加载中弹窗
 */
public class LoadingDialog {

    private AlertDialog dialog;
    /**
     * Set to true right after a dialog is shown and reset only in dismiss().
     */
    private static boolean showing = false;

    private LoadingDialog() {
    }

    public static LoadingDialog instance;

    public static LoadingDialog getInstance() {
        if (instance == null) {
            synchronized (LoadingDialog.class) {
                if (instance == null) {
                    instance = new LoadingDialog();
                    // Returning here gives the same result as falling through to the final return.
                    return instance;
                }
            }
        }
        return instance;
    }

    public static boolean isShowing() {
        return showing;
    }

    public void show(Context context) {
        // The context must be an Activity, since it is cast without a check; nothing is shown
        // while that activity is finishing.
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }
        if (showing == true) {
            return;
        }
        // Each show builds a fresh AlertDialog, and dialog then points to the newest one.
        dialog = new AlertDialog.Builder(context, ResourceUtil.getStyleId(context, "yyxx_comm_loading_dialog")).create();
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "yyxx_comm_loading_dialog"), null);
        TextView msg_tv = view.findViewById(ResourceUtil.getId(context, "id_tv_loadingmsg"));
        msg_tv.setVisibility(View.GONE);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setWindowAnimations(ResourceUtil.getAnimId(context, "yyxx_ui_rotate_anim")); //设置窗口弹出动画
        }
        dialog.show();
        showing = true;
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // The content is set after show() because AlertDialog installs its own layout when first
        // shown, and that layout would replace a view set before.
        dialog.setContentView(view);

    }

    public void showWithMessage(Context context, String msg) {
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }
        if (showing == true) {
            return;
        }
        dialog = new AlertDialog.Builder(context, ResourceUtil.getStyleId(context, "yyxx_comm_loading_dialog")).create();
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "yyxx_comm_loading_dialog"), null);
        TextView msg_tv = view.findViewById(ResourceUtil.getId(context, "id_tv_loadingmsg"));
        msg_tv.setText(msg);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        }
        dialog.show();
        showing = true;
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
    }

    /**
     * Does nothing if no dialog was ever shown; otherwise it closes the last dialog and lets the
     * next show go ahead.
     */
    public void dismiss() {
        if (dialog == null) {
            return;
        }
        dialog.dismiss();
        showing = false;
    }
}
