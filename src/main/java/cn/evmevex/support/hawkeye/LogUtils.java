/*
 * Wraps logcat: info and error always log, debug logs only while DEBUG is true, and every message
 * passes through toText first.
 */
package cn.evmevex.support.hawkeye;

import android.util.Log;

/**
 * logcat 日志工具类。Throwable 打印完整堆栈。
 */
public class LogUtils {

    private static final String TAG = "LogUtils";

    /**
     * 为 true 时才输出 d 级别日志
     */
    public static boolean DEBUG = false;

    public static void i(String tag, Object msg) {
        Log.i(tag, toText(msg));
    }

    public static void d(String tag, Object msg) {
        if (DEBUG) {
            Log.d(tag, toText(msg));
        }
    }

    public static void e(String tag, Object msg) {
        Log.e(tag, toText(msg));
    }

    /**
     * Uses the class TAG when the caller gives none.
     */
    public static void e(Object msg) {
        e(TAG, msg);
    }

    public static void logHandler(String content) {
        Log.i(TAG, String.valueOf(content));
    }

    /**
     * Throwables become their full stack trace; anything else goes through String.valueOf, so null
     * logs as "null".
     */
    private static String toText(Object msg) {
        if (msg instanceof Throwable) {
            return Log.getStackTraceString((Throwable) msg);
        }
        return String.valueOf(msg);
    }
}
