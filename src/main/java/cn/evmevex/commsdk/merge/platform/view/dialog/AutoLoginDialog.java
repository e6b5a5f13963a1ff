/*
 * Shows a bar near the top of the screen naming the last saved account and logs in with that
 * account unless the player taps cancel within 2000 ms. Builder.Create builds and places the
 * dialog and starts a Timer. The timer task dismisses the dialog, calls
 * LoginViewModel.accountLogin and routes the result to CloseDialogCallback. The cancel text
 * instead stops the timer and reports to the positive-button listener. Both listeners are read
 * only when their event fires, so they must be set before then.
 */
package cn.evmevex.commsdk.merge.platform.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.evmevex.commsdk.base.entity.ResultInfo;
import cn.evmevex.commsdk.base.internal.ICallback;
import cn.evmevex.commsdk.core.utils.ResourceUtil;
import cn.evmevex.commsdk.merge.LoginViewModel;
import cn.evmevex.commsdk.merge.user.UserSession;
import cn.evmevex.commsdk.merge.user.UserSessionManager;

import java.util.Timer;
import java.util.TimerTask;

public class AutoLoginDialog extends Dialog {

	public AutoLoginDialog(Context context, int theme) {
		super(context, theme);

	}

	public static class Builder {
		private OnClickListener positiveButtonClickListener;
		private CloseDialogCallback closeDialogCallback;
		private Context context;
		private LoginViewModel loginViewModel;
		private Timer timer;
		private AutoLoginDialog dialog;
		private TextView auto_login_cancel_text;
		private TextView auto_login_account_text;

		private UserSession lastUserSession;

		public Builder(Context context, LoginViewModel viewModel) {
			this.context = context;
			this.loginViewModel = viewModel;
		}

		public AutoLoginDialog Create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			dialog = new AutoLoginDialog(context, ResourceUtil.getStyleId(
					context, "yyxx_ui_auto_login_dialog"));

			View layout = inflater.inflate(ResourceUtil.getLayoutId(context,
					"yyxx_ui_quick_login_bar"), null);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			// 自定义在顶部中间显示的效果，如果不需要则可以去掉以下代码
			Window window = dialog.getWindow();
			window.setGravity(Gravity.TOP);
			WindowManager.LayoutParams windowParams = window.getAttributes();
			// Moves the top-gravity window down by 50 dp, converted to pixels for the current
			// screen density.
			windowParams.y = dp2Px(50, context);
			window.setAttributes(windowParams);
			dialog.addContentView(layout, layoutParams);

			auto_login_cancel_text = dialog.findViewById(ResourceUtil.getId(context, "auto_login_cancel_text"));
			auto_login_account_text = dialog.findViewById(ResourceUtil.getId(context, "auto_login_account_text"));
			if (auto_login_cancel_text != null)
				auto_login_cancel_text.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// OnClickListener here resolves to DialogInterface.OnClickListener.
						// Cancelling the timer first keeps the pending login task from running,
						// and the listener then receives BUTTON_POSITIVE.
						if(timer != null){
							timer.cancel();
						}
						timer = null;
						positiveButtonClickListener.onClick(dialog,
								DialogInterface.BUTTON_POSITIVE);
					}
				});
			
			//连接账号		
			String message = context.getString(ResourceUtil
					.getStringId(context, "yyxx_ui_enter_game_tip"));
			// A saved session is required here. Its uname prefixes the tip text, and its uname,
			// password and login_token are what the timer task logs in with.
			lastUserSession = UserSessionManager.getInstance().getLocalLastSession();
			message = lastUserSession.uname + message;
			auto_login_account_text.setText(message);
			
			dialog.setCancelable(false);

			timer = new Timer();
			// The task field is created together with the Builder, and a TimerTask can be
			// scheduled only once, so Create may run only once per Builder.
			timer.schedule(task, 2000);

			return dialog;
		}
		
	TimerTask task = new TimerTask(){  
        public void run() {  
        	// Timer threads have no Looper. Preparing one and then entering Looper.loop keeps this
        	// thread alive and able to handle messages until the login callback quits it.
        	Looper.prepare();          
        	final Looper looper = Looper.myLooper();
        	dialogDismiss();
        	loginViewModel.accountLogin((Activity) context,
				lastUserSession.uname, lastUserSession.password, lastUserSession.login_token, new ICallback(){
					@Override
					public void onResult(int resultCode, String resultMsg) {
						// The answer ends this timer thread's loop.
						looper.quit();
						if(resultCode == ResultInfo.CODE_SUCCESS){
							closeDialogCallback.onLoginSuccess();
						}else{
							closeDialogCallback.onLoginFail();
						}
					}
				});
        	Looper.loop();
        }  
    };  
		
		public void dialogDismiss(){
			if(timer != null){
				timer.cancel();
			}
			dialog.dismiss();
		}
		
		/**
		 * 设置点击取消自动登录时的回调
		 */
		public Builder setPositiveButton(
				OnClickListener listener) {
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setCloseDialogCallback(
				CloseDialogCallback closeDialogCallback) {
			this.closeDialogCallback = closeDialogCallback;
			return this;
		}
	}

	/**
	 * 
	 * @Description: 自动登录结果回调
	 */
	public interface CloseDialogCallback {
		public void onLoginSuccess();
		public void onLoginFail();
	}

	/**
	 * Converts dp to px using the display density and truncates the result; for example, 50 dp at
	 * density 2.0 gives 100 px.
	 */
	public static int dp2Px(float dpVale, Context context) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dpVale, context.getResources().getDisplayMetrics());
	}

}
