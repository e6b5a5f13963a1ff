/*
 * Hashes a string's UTF-8 bytes with MD5 and prints the 16-byte digest as lowercase hex.
 */
package cn.evmevex.support.encryption;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 工具类
 */
public class Md5Utils {

    /**
     * UTF-8 字节的 MD5，32 位小写十六进制
     */
    public static String encodeByMD5(String str) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder(32);
        for (byte b : digest) {
            // Masking with 0xff keeps negative bytes at two digits, e.g. byte -1 prints "ff"
            // rather than a sign-extended value.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
