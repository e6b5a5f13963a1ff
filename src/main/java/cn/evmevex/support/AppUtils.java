/*
 * Small lookups on the running app: its process name, whether the current configuration is
 * landscape, and the application label from the package manager.
 */
package cn.evmevex.support;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Process;

import java.util.List;

/**
 * 应用信息工具类
 */
public class AppUtils {

    /**
     * 当前进程名，取不到时返回 ""。可在 attachBaseContext 中用 base context 调用。
     */
    public static String getProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // API 28 and later give the name directly, without querying the running processes.
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            // Older versions find this process's entry by matching its pid in the running-process
            // list; a missing service, a null list or no match returns "".
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return "";
    }

    /**
     * 当前配置是否为横屏
     */
    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 应用名称（application label）
     */
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
