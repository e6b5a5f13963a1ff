/*
 * Reads one value from a properties file in the app's assets, giving "" when anything is missing.
 */
package cn.evmevex.support;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 读取 assets 下的 properties 配置
 */
public class PropertiesUtils {

    /**
     * 读取 assets/dir/fileName 中 key 的值，文件或 key 不存在时返回 ""
     */
    public static String getValue4Properties(Context context, String fileName, String dir, String key) {
        // An empty or null dir reads from the assets root; e.g. ("a.properties", "cfg") opens
        // cfg/a.properties.
        String path = TextUtils.isEmpty(dir) ? fileName : dir + "/" + fileName;
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(path)) {
            properties.load(in);
        } catch (IOException e) {
            return "";
        }
        return properties.getProperty(key, "");
    }
}
