/*
 * Turns a hex string into bytes two characters at a time, e.g. "1aFF" into {0x1a, 0xff}.
 */
package cn.evmevex.support.encryption;

/**
 * 十六进制工具类
 */
public class HexUtils {

    /**
     * 十六进制字符串（大小写均可）转字节数组
     */
    public static byte[] hexString2Bytes(String hex) {
        // Odd lengths ignore the final character: "abc" gives one byte.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) ((Character.digit(hex.charAt(2 * i), 16) << 4) | Character.digit(hex.charAt(2 * i + 1), 16));
        }
        return bytes;
    }
}
