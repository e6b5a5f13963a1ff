/*
 * Dialog base that declares the hooks the web dialogs respond to. Every hook here only logs its
 * argument through Logger, so a subclass overrides the ones it acts on and can call super to keep
 * the log line. webExt is the only hook that returns a value: a JSON string with the current
 * orientation and SDK version.
 */
package cn.evmevex.commsdk.merge.platform.view.dialog;

import android.app.Dialog;
import android.content.Context;

import cn.evmevex.commsdk.Version;
import cn.evmevex.commsdk.base.utils.Logger;
import cn.evmevex.support.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBaseDialog extends Dialog {
    public JsBaseDialog(Context context) {
        super(context);
    }

    public JsBaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected JsBaseDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * 修改密码
     */
    public void modifyPwd(String password) {
        Logger.i("modifyPwd");
    }

    /**
     * 调用QQ
     */
    public void openq0q0(String url) {
        Logger.i("openq0q0:" + url);
    }

    /**
     * 实名认证回调
     */
    public void realNameResult(String result) {
        Logger.i("realNameResult:" + result);
    }

    /**
     * 提示消息
     */
    public void showJsMsg(String msg) {

        Logger.i("showJsMsg:" + msg);
    }

    /**
     * 登出
     */
    public void switchAccount() {
        Logger.i("switchAccount");
    }

    /**
     * Builds a string such as {"orientation":"portrait","version":...}, judging orientation from
     * the dialog's own context. If put throws, the trace is printed and whatever keys were already
     * added are still returned.
     */
    public String webExt() {
        JSONObject json = new JSONObject();
        try {
            json.put("orientation", AppUtils.isLandscape(getContext()) ? "landscape" : "portrait");
            json.put("version", Version.VERSION_NAME);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.i("webExt : " + json.toString());
        return json.toString();
    }

    /**
     * 关闭页面
     */
    public void zfColse() {
        Logger.i("zfColse");
    }

    /**
     * 支付相关的逻辑
     */
    public void zfOrder(String content) {
        Logger.i("zfOrder:" + content);
    }
}
