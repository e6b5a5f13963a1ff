package cn.evmevex.commsdk.core;

import android.content.Context;

public class SdkDrive {

    static {
        // Loaded when the class is initialized. A missing library therefore fails on the first use
        // of SdkDrive, before any native call.
        System.loadLibrary("yyxxgame");
    }

    private SdkDrive() {
        super();
    }

    /**
     * The holder class creates the instance on the first call. Class initialization makes this
     * happen once across threads.
     */
    public static SdkDrive getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Static, unlike the other native methods. It needs no instance, but still triggers the
     * library load.
     */
    public static native void setClientSignature(String paramString);

    public native String invokeDpJob(String paramString1, String paramString2);

    public native String invokeEncryptRsa(String paramString);

    public native String invokeJobWithoutParams(String paramString);

    public native String invokeParamSignWithoutAes(String paramString);

    public native String parseJob(String paramString);

    public native String invokeJob(Context paramContext, String paramString);

    public native void initDrive(Context paramContext);

    public native void setDpDeviceId(String paramString1, String paramString2);

    public native void setDpDeviceType(String paramString, int paramInt);

    private static final class InstanceHolder {
        private static final SdkDrive INSTANCE = new SdkDrive();
    }
}
