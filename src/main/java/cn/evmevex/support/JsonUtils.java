/*
 * Key check on an org.json object that returns false for a null object.
 */
package cn.evmevex.support;

import org.json.JSONObject;

/**
 * JSON 工具类
 */
public class JsonUtils {

    /**
     * 是否包含该 key（值为 "" 也算包含）
     */
    public static boolean hasJsonKey(JSONObject jsonObject, String key) {
        return jsonObject != null && jsonObject.has(key);
    }
}
