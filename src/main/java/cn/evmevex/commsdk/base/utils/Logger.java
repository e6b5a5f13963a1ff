/*
 * Static logging front that sends info, error and debug messages to Zap once initZap has run, and
 * to LogUtils before that. The one-argument forms use the tag yyxx_commsdk. zapEnabled is the only
 * shared state and is never reset, so calls made before initZap keep going to LogUtils.
 */
package cn.evmevex.commsdk.base.utils;

import android.app.Application;

import cn.evmevex.support.hawkeye.LogUtils;

import com.dolin.zap.Zap;
import com.dolin.zap.entity.Config;
import com.dolin.zap.entity.Level;

public class Logger {

    private static boolean zapEnabled;

    public static void i(Object msg) {
        i("yyxx_commsdk", msg);
    }

    public static void i(String tag, Object msg) {
        if (zapEnabled) {
            Zap.i(tag, msg);
        } else {
            LogUtils.i(tag, msg);
        }
    }

    public static void e(Object msg) {
        e("yyxx_commsdk", msg);
    }

    public static void e(String tag, Object msg) {
        if (zapEnabled) {
            Zap.e(tag, msg);
        } else {
            LogUtils.e(tag, msg);
        }
    }

    public static void d(Object msg) {
        d("yyxx_commsdk", msg);
    }

    public static void d(String tag, Object msg) {
        if (zapEnabled) {
            Zap.d(tag, msg);
        } else {
            LogUtils.d(tag, msg);
        }
    }

    /**
     * Uses LogUtils whether or not initZap has run.
     */
    public static void logHandler(String content) {
        LogUtils.logHandler(content);
    }

    /**
     * Logcat shows DEBUG and above when LogUtils.DEBUG is set and INFO and above otherwise, while
     * local records keep DEBUG and above either way.
     */
    public static void initZap(Application application) {
        Level logcatLevel;
        if (LogUtils.DEBUG) {
            logcatLevel = Level.DEBUG;
        } else {
            logcatLevel = Level.INFO;
        }
        // 构建zap配置信息
        Config config = new Config.Builder()
                .setLogcatLevel(logcatLevel)     // logcat开关及显示等级
                .setRecordEnable(true)           // 本地记录开关
                .setRecordLevel(Level.DEBUG)     // 本地记录级别
                .setCompressEnable(true)         // 启用压缩
                .setOverdueDay(3L)               // 过期天数3天
                .setFileSizeLimitDay(15)         // 文件大小限制
                .create();
        Zap.initialize(application, config);    // 初始化zap
        // Set only after Zap.initialize returns, so if initialization throws, logging stays on
        // LogUtils.
        zapEnabled = true;
    }

}
