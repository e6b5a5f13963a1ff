/*
 * Loads the core bridge class by name, builds one shared instance from a Context, and then calls
 * its public methods by name through reflection. The static bridge and its class are shared by all
 * callers, and both invoke methods return early while the bridge is null, so getOrCreateBridge
 * must succeed first. A failed build leaves the bridge null, and the next call tries again.
 * Failures are printed and swallowed, so they show up only as no effect or a null result.
 */
package cn.evmevex.commsdk.base;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * 桥梁
 */
final class BridgeInvoker {

    static Object bridge = null;
    static Class<?> bridgeClass;

    public static Object getOrCreateBridge(Context context) {
        if (bridge != null) {
            return bridge;
        }
        try {
            //获取sdkbridge
            bridgeClass = Class.forName("cn.evmevex.commsdk.core.SdkBridge");
            Constructor<?> constructor = bridgeClass.getDeclaredConstructor(Context.class);
            bridge = constructor.newInstance(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bridge;
    }

    public static void invokeMethod(String methodName, Class[] paramClazz, Object[] paramData) {
        if (bridge == null) {
            return;
        }
        Method method;
        try {
            method = bridgeClass.getMethod(methodName, paramClazz);
            method.invoke(bridge, paramData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Object invokeMethodForResult(String methodName, Class[] paramClazz, Object[] paramData) {
        if (bridge == null) {
            return null;
        }
        Method method;
        try {
            method = bridgeClass.getMethod(methodName, paramClazz);
            return method.invoke(bridge, paramData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
