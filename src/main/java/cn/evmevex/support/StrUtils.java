/*
 * Random alphanumeric strings drawn from a 62-character alphabet, and string reversal.
 */
package cn.evmevex.support;

import java.util.Random;

/**
 * 字符串工具类
 */
public class StrUtils {

    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    /**
     * 指定长度的随机字母数字串
     */
    public static String getRandomString(int length) {
        Random random = new Random();
        StringBuilder sb = new StringBuilder(length);
        // Each position is drawn independently, so length 0 gives ""; a negative length throws
        // from the StringBuilder capacity.
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * 字符逆序
     */
    public static String reverseString(String str) {
        return new StringBuilder(str).reverse().toString();
    }
}
