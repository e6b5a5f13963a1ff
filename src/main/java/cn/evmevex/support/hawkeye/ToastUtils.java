/*
 * Shows short toasts by posting to the main looper, so callers on worker threads can use it; the
 * toast appears after the main thread's current work.
 */
package cn.evmevex.support.hawkeye;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast 工具类，可在任意线程调用
 */
public class ToastUtils {

    public static void toastInfo(final Context context, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
