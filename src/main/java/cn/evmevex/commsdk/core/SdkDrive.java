/*
 * Singleton wrapper over native methods in the yyxxgame library, which the static block loads when
 * the class is first initialized. If the library cannot be found, System.loadLibrary throws
 * UnsatisfiedLinkError and class initialization fails.
 */
package cn.evmevex.commsdk.core;

import android.content.Context;

public class SdkDrive {

    static {
        System.loadLibrary("yyxxgame");
    }

    private SdkDrive() {
        super();
    }

    /**
     * The holder class defers creation until the first call, and JVM class initialization yields
     * exactly one instance.
     */
    public static SdkDrive getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Static, so it can be called without getInstance, unlike the other native methods.
     */
    public static native void setClientSignature(String accessToken);

    public native String invokeDpJob(String key, String text);

    public native String invokeEncryptRsa(String text);

    public native String invokeJobWithoutParams(String text);

    public native String invokeParamSignWithoutAes(String text);

    public native String parseJob(String text);

    public native String invokeJob(Context context, String text);

    public native void initDrive(Context context);

    public native void setDpDeviceId(String key, String id);

    public native void setDpDeviceType(String key, int type);

    private static final class InstanceHolder {
        private static final SdkDrive INSTANCE = new SdkDrive();
    }
}
