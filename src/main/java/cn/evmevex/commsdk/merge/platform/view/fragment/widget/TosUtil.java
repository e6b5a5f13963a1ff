/*
 * Builds a short, centered toast with a custom layout that shows a message and an icon, and
 * displays it when show is called. The type chooses the icon: TOAST_GREEN gets the success image,
 * and any other value gets the error image. The constructor does all the setup, so show only
 * displays the toast.
 */
package cn.evmevex.commsdk.merge.platform.view.fragment.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.evmevex.commsdk.core.utils.ResourceUtil;

public class TosUtil {
	public static String TOAST_GREEN = "green";
	public static String TOAST_ERROR = "error";

	private TextView mTextView;
	private ImageView mImageView;
	
	private Toast mToast = null;

	public TosUtil(Context context, String type, String msg) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View viewToast = inflater.inflate(ResourceUtil.getLayoutId(context, "yyxx_ui_toast_style"), null);
		mTextView = viewToast.findViewById(ResourceUtil.getId(context, "toast_text"));
		mTextView.setText(msg);

		mImageView = viewToast.findViewById(ResourceUtil.getId(context, "toast_iv"));
		// type must not be null, since equals is called on it.
		if (type.equals(TosUtil.TOAST_GREEN)) {
			mImageView.setImageResource(ResourceUtil.getMipmapId(context, "yyxx_ui_tips_success"));
		} else {
			mImageView.setImageResource(ResourceUtil.getMipmapId(context, "yyxx_ui_tips_error"));
		}
		
		if (mToast == null) {
			mToast = new Toast(context);
		}
		mToast.setDuration(Toast.LENGTH_SHORT);
		mToast.setView(viewToast);
		mToast.setGravity(Gravity.CENTER, 0, 0);
	}

	public void show() {
		mToast.show();
	}
	
}
