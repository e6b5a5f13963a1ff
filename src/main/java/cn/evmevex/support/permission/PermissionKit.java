/*
 * Collects permissions through a builder and sorts them into granted and denied. It answers at
 * once when none are denied or the API level is below 23. Otherwise it parks the callback in one
 * static field and starts PermissionProxyActivity with the full list. The activity then takes the
 * callback back through takePendingCallback and reports through deliver, the single place that
 * calls the callback.
 */
package cn.evmevex.support.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 运行时权限申请：PermissionKit.with().permission(...).request(activity, callback)。
 * 未授予的权限经透明的 PermissionProxyActivity 申请，结果直接交给回调。
 */
public class PermissionKit {

    /**
     * 为 true 时，有权限被"不再询问"拒绝后提示去设置页开启
     */
    public static boolean enablePermissionDialog = true;

    /**
     * 等待结果的回调，同一时间只有一个申请
     */
    private static IPermissionCallback sPendingCallback;

    /**
     * Duplicates are kept, so a permission added twice shows up twice in the lists given to the
     * callback.
     */
    private final List<String> mPermissions = new ArrayList<>();

    public static boolean isGranted(Context context, String permission) {
        // Checks against this process's own pid and uid.
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    public static PermissionKit with() {
        return new PermissionKit();
    }

    public PermissionKit permission(String... permissions) {
        mPermissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public PermissionKit permission(List<String> permissions) {
        mPermissions.addAll(permissions);
        return this;
    }

    public void request(Activity activity, IPermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : mPermissions) {
            (isGranted(activity, permission) ? granted : denied).add(permission);
        }
        if (denied.isEmpty()) {
            deliver(callback, granted, denied, false);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // 6.0 以下没有运行时申请，未授予即无法再申请
            deliver(callback, granted, denied, true);
        } else {
            // A second request started before the proxy answers replaces this callback, so only
            // the later one is called.
            sPendingCallback = callback;
            Intent intent = new Intent(activity, PermissionProxyActivity.class);
            // Permissions that are already granted are sent too, and come back in the granted list
            // of the result.
            intent.putExtra(PermissionProxyActivity.EXTRA_PERMISSIONS, mPermissions.toArray(new String[0]));
            activity.startActivity(intent);
        }
    }

    /**
     * 取出并清空等待中的回调
     */
    static IPermissionCallback takePendingCallback() {
        IPermissionCallback callback = sPendingCallback;
        sPendingCallback = null;
        return callback;
    }

    /**
     * 依次回调 onGranted、onDenied（有则回调），最后总是 onProxyFinish
     */
    static void deliver(IPermissionCallback callback, List<String> granted, List<String> denied, boolean neverAskAgain) {
        if (callback == null) {
            return;
        }
        if (!granted.isEmpty()) {
            // E.g. granted [CAMERA] with denied [] gives onGranted(..., true); when both lists are
            // empty, only onProxyFinish is called.
            callback.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            callback.onDenied(denied, neverAskAgain);
        }
        callback.onProxyFinish();
    }
}
