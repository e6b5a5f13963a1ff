/*
 * Gives two separate emulator heuristics, one based on Build properties and one based on sensor
 * and carrier data. It also reads the ANDROID_ID, returning "" in place of null.
 */
package cn.evmevex.support.device;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 设备信息工具类
 */
public class DeviceInfoUtils {

    /**
     * 模拟器检测一：Build 属性
     */
    public static boolean isEmulator(Context context) {
        // A match on any one of these Build prefixes or substrings counts as an emulator; brand
        // and device must both start with "generic" to count.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || Build.PRODUCT.startsWith("sdk")
                || Build.PRODUCT.contains("google_sdk")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu");
    }

    /**
     * 模拟器检测二：无光线传感器，或运营商名为 "Android"
     */
    public static boolean isEmulator2(Context context) {
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // A missing sensor service or no default light sensor returns true before the carrier is
        // checked.
        if (sm == null || sm.getDefaultSensor(Sensor.TYPE_LIGHT) == null) {
            return true;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a telephony service the result is false; otherwise the network operator name
        // must equal "android", ignoring case.
        return tm != null && "android".equalsIgnoreCase(tm.getNetworkOperatorName());
    }

    /**
     * Settings.Secure.ANDROID_ID，取不到时返回 ""
     */
    public static String getAndroidDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
