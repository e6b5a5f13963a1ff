/*
 * Keeps one floating logo button for the current game activity, added to its decor view at the
 * left edge and centered vertically. getInstance swaps in a new manager when the activity changes.
 * showFloat builds and attaches the view on first use and afterwards only makes it visible.
 * hideFloat sets it GONE while keeping it attached, and releaseFloat detaches it so the next
 * showFloat builds it anew.
 */
package cn.evmevex.commsdk.merge.platform.view.floating;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.evmevex.commsdk.core.entity.SdkLoginInfo;
import cn.evmevex.commsdk.core.utils.ResourceUtil;
import cn.evmevex.commsdk.merge.platform.view.dialog.UserCenterDialog;

/**
 * 悬浮按钮: shown over the game after login; a tap opens the user center.
 */
public class FloatViewManager {

    /**
     * Holds the manager of the last activity passed to getInstance, and through it that activity.
     */
    private static FloatViewManager instance;

    private final Activity activity;
    private ImageView floatView;

    private FloatViewManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * One button per game activity; a new activity gets a new manager.
     */
    public static FloatViewManager getInstance(Activity activity) {
        if (instance == null || instance.activity != activity) {
            instance = new FloatViewManager(activity);
        }
        return instance;
    }

    public void showFloat() {
        if (floatView == null) {
            floatView = new ImageView(activity);
            floatView.setImageResource(ResourceUtil.getMipmapId(activity, "yyxx_ui_float_logo"));
            floatView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // User center data is read from the login info at tap time, not when the
                    // button was built.
                    new UserCenterDialog(activity, ResourceUtil.getStyleId(activity, "yyxx_ui_half_black_dialog"),
                            SdkLoginInfo.getInstance().user_center).show();
                }
            });
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL);
            ((ViewGroup) activity.getWindow().getDecorView()).addView(floatView, lp);
        }
        floatView.setVisibility(View.VISIBLE);
    }

    public void hideFloat() {
        if (floatView != null) {
            floatView.setVisibility(View.GONE);
        }
    }

    public void releaseFloat() {
        if (floatView != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
            // Nulling the view lets the next showFloat build and attach a fresh one.
            floatView = null;
        }
    }
}
