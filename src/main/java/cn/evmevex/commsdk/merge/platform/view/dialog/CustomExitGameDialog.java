/*
 * Builds the exit-game confirmation dialog. Create inflates the layout into a new dialog and wires
 * the confirm and continue buttons to the listeners given through setPositiveButton and
 * setnegativeButton; those listeners receive BUTTON_POSITIVE or BUTTON_NEGATIVE. The dialog and
 * its views are static fields, so each Create replaces them, and setTitle and dialogDismiss act on
 * the most recently created dialog. Both need Create to have run first.
 */
package cn.evmevex.commsdk.merge.platform.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evmevex.commsdk.core.utils.ResourceUtil;
import cn.evmevex.support.AppUtils;

public class CustomExitGameDialog extends Dialog {
	private static CustomExitGameDialog dialog;
	private static Button bt_exit_game;
	private static Button bt_goon_game;
	private static TextView issure_exit;

	public CustomExitGameDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private OnClickListener positiveButtonClickListener;
		private OnClickListener negativeButtonClickListener;

		private Context context;

		public Builder(Context context) {
			this.context = context;
		}

		public CustomExitGameDialog Create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			dialog = new CustomExitGameDialog(context, ResourceUtil.getStyleId(
					context, "yyxx_ui_base_dialog"));

			View layout = inflater.inflate(ResourceUtil.getLayoutId(context,
					"yyxx_ui_exit_game_dialog"), null);
			// Shrinks the content to 90% on both axes, in portrait only.
			if (!AppUtils.isLandscape(context)) {
				LinearLayout ll = layout.findViewById(ResourceUtil.getId(context, "ll_exit_game"));
				ll.setScaleX(0.9f);
				ll.setScaleY(0.9f);
			}
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			dialog.addContentView(layout, layoutParams);
			
			// The confirm action uses view id find_pwd_confirm_btn and the continue action uses
			// find_pwd_cancel_btn.
			bt_exit_game = dialog.findViewById(ResourceUtil.getId(
					context, "find_pwd_confirm_btn"));
			bt_goon_game = dialog.findViewById(ResourceUtil.getId(
					context, "find_pwd_cancel_btn"));
			// The listener fields are read at click time, so a listener set after Create still
			// takes effect.
			if (bt_exit_game != null)
				bt_exit_game.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						positiveButtonClickListener.onClick(dialog,
								DialogInterface.BUTTON_POSITIVE);
					}
				});
			if (bt_goon_game != null)
				bt_goon_game.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						negativeButtonClickListener.onClick(dialog,
								DialogInterface.BUTTON_NEGATIVE);
					}
				});

			// set the title
			issure_exit = dialog.findViewById(ResourceUtil.getId(
					context, "issure_exit"));
			
			return dialog;
		}
		
		/**
		 * Works only after Create, because Create is what looks up the title view.
		 */
		public void setTitle(String title){
			issure_exit.setText(title);
		}

		public void dialogDismiss(){
			dialog.dismiss();
		}
		
		/**
		 * 
		 * @Description: 设置确认按钮
		 */
		public Builder setPositiveButton(
				OnClickListener listener) {
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * 
		 * @Description: 设置继续游戏按钮点击事件
		 */
		public Builder setnegativeButton(
				OnClickListener listener) {
			this.negativeButtonClickListener = listener;
			return this;
		}
	}

}
