package cn.evmevex.support.encryption;

import android.util.Base64;

/**
 * Base64 工具类
 */
public class Base64Utils {

    /**
     * 不换行的 Base64 编码
     */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
