/*
 * Resizes a full-screen activity's content when the soft keyboard opens or closes. assistActivity
 * attaches a global-layout listener to the first child of android.R.id.content. On every layout
 * pass it compares the visible window height with the last one, and on a change it sets the
 * child's height either to the visible height or back to the full root height.
 */
package cn.evmevex.support;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 全屏 Activity 中 adjustResize 不生效的处理：键盘弹出时把内容视图缩到可见区域
 */
public class AndroidBug5497Workaround {

    private final View mChildOfContent;
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom - r.top;
        if (usableHeightNow == usableHeightPrevious) {
            return;
        }
        int fullHeight = mChildOfContent.getRootView().getHeight();
        ViewGroup.LayoutParams params = mChildOfContent.getLayoutParams();
        // 可见高度比整屏少四分之一以上，视为键盘弹出
        params.height = fullHeight - usableHeightNow > fullHeight / 4 ? usableHeightNow : fullHeight;
        mChildOfContent.requestLayout();
        usableHeightPrevious = usableHeightNow;
    }
}
