/*
 * Looks up one setting by key in the yyxx_cfg.properties file under the yyxx_game path, passing
 * the lookup to PropertiesUtils.getValue4Properties with the given Context.
 */
package cn.evmevex.commsdk.merge.channel.utils;

import android.content.Context;

import cn.evmevex.support.PropertiesUtils;

/**
 * Description 参数获取工具类
 */
public class ParamsUtils {

    private static String ASSETS_PATH = "yyxx_game";
    private static String CONFIG_FILE = "yyxx_cfg.properties";

    /**
     * 获取配置参数
     */
    public static String getCfgParam(Context context, String key){
        return PropertiesUtils.getValue4Properties(context, CONFIG_FILE, ASSETS_PATH, key );
    }
}
