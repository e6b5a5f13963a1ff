/*
 * Bridges page scripts to a JsBaseDialog. EmailDialog and HnPayDialog each register one instance
 * under the script name yyrhsdk. Each annotated method forwards to the dialog method of the same
 * name, so a dialog subclass decides what each script call does by overriding that method.
 */
package cn.evmevex.commsdk.merge.platform.view.action;

import android.webkit.JavascriptInterface;

import cn.evmevex.commsdk.merge.platform.view.dialog.JsBaseDialog;

/**
 * 
 * @Description:支付、实名、修改密码js交互
 */
public class PageJsInteraction {

	private JsBaseDialog baseDialog;

	public PageJsInteraction(JsBaseDialog jsBaseDialog) {
		this.baseDialog = jsBaseDialog;

	}

	@JavascriptInterface
	public void modifyPwd(String response) {
		baseDialog.modifyPwd(response);
	}

	@JavascriptInterface
	public void realNameResult(String response) {
		baseDialog.realNameResult(response);
	}

	@JavascriptInterface
	public void zfColse() {
		baseDialog.zfColse();
	}

	@JavascriptInterface
	public void switchAccount() {
		baseDialog.switchAccount();
	}

	/**
	 * This is the only method that returns data to the page: the string the dialog's webExt yields
	 * becomes the script-side return value.
	 */
	@JavascriptInterface
	public String webExt() {
		return baseDialog.webExt();
	}

	@JavascriptInterface
	public void showJsMsg(String msg) {
		baseDialog.showJsMsg(msg);
	}

	@JavascriptInterface
	public void openq0q0(String url) {
		baseDialog.openq0q0(url);
	}

	@JavascriptInterface
	public void zfOrder(String order_id) {
		baseDialog.zfOrder(order_id);
	}
}
