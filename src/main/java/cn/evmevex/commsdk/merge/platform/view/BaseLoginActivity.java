/*
 * Base activity for the login screen. It hides the soft keyboard when a press lands outside the
 * focused EditText, and it reapplies fullscreen system UI flags on each resume. It also swaps
 * tagged fragments in the container at containerId so that only one is visible at a time.
 * Subclasses set containerId and implement the tag-only switchFragment, which picks an instance
 * and calls the three-argument version.
 */
package cn.evmevex.commsdk.merge.platform.view;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.LinkedList;

public class BaseLoginActivity extends FragmentActivity {
    /**
     * Tags in visit order. New tags are appended, and revisiting a tag pops at most one entry.
     */
    protected LinkedList<String> fragmentStack = new LinkedList<>();

    protected String currentFragmentTag = "";

    /**
     * Set by the subclass before the first switch; fragments are added into the view with this id.
     */
    protected int containerId = 0;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // 如果不是落在EditText区域，则需要关闭输入法
            if (isShouldHideInput(v, event)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }

            return super.dispatchTouchEvent(event);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }

    protected void hideBar() {
        int flag = getWindow().getDecorView().getSystemUiVisibility();
        int curApiVersion = Build.VERSION.SDK_INT;
        // OR-ing in IMMERSIVE leaves the value unchanged only when that bit is already set, so the
        // flags are applied once per state. Below API 18 the bit is never added, so on those
        // versions the flags are set again on each call.
        if ((getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_IMMERSIVE) == getWindow().getDecorView().getSystemUiVisibility()) {
            return;
        }
        if (curApiVersion >= 14) {
            flag |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        if (curApiVersion >= 16) {
            flag |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if (curApiVersion >= 18) {
            flag |= View.SYSTEM_UI_FLAG_IMMERSIVE;
        }
        getWindow().getDecorView().setSystemUiVisibility(flag);
    }

    protected boolean isShouldHideInput(View v, MotionEvent event) {
        if (v instanceof EditText) {
            int[] leftTop = {0, 0};
            // 获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Touches on the border count as outside because the comparisons are strict. For an
            // EditText at left 100 with width 200, a press at x 100 or x 300 hides the keyboard,
            // while a press at x 150 does not.
            return !(event.getX() > left) || !(event.getX() < right) || !(event.getY() > top) || !(event.getY() < bottom);
        }
        // 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditText上，和用户用轨迹球选择其他的焦点

        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideBar();
    }

    public void switchFragment(Fragment fragment, String targetFragmentName, Bundle bundle) {
        if (fragmentStack == null) {
            return;
        }
        // Example: with stack [A, B, C], switching to A removes only C, giving [A, B]; switching
        // to C changes nothing because C is already last.
        if (fragmentStack.contains(targetFragmentName)) {
            if (fragmentStack.size() > 1 && !fragmentStack.getLast().equals(targetFragmentName)) {
                fragmentStack.removeLast();
            }
        } else {
            fragmentStack.add(targetFragmentName);
        }

        if (bundle != null)
            fragment.setArguments(bundle);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment fromFragment = getSupportFragmentManager().findFragmentByTag(currentFragmentTag);
        if (fromFragment != null && !targetFragmentName.equals(currentFragmentTag)) {
            fromFragment.onPause();
            ft.hide(fromFragment);
        }

        Fragment toFragment = getSupportFragmentManager().findFragmentByTag(targetFragmentName);
        if (toFragment == null) {
            // The passed instance is added only when no fragment carries the target tag. Otherwise
            // the existing fragment is resumed and shown, and the passed one is used only for
            // setArguments.
            ft.add(containerId, fragment, targetFragmentName);
        } else {
            toFragment.onResume();
            ft.show(toFragment);
        }
        currentFragmentTag = targetFragmentName;
        ft.commitAllowingStateLoss();
    }

    public void switchFragment(@LoginFragmentTag String targetFragmentName, Bundle bundle) {

    }

}
