/*
 * Creates a single ChannelBridge by its class name and invokes its public methods by name and
 * parameter types. Every reflection error is printed and swallowed, so callers see a no-op or null
 * instead of an exception.
 */
package cn.evmevex.commsdk.merge.channel;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * 反射渠道SDK操作
 */
 final class ChannelReflector {

    static Object bridgeInstance;
    static Class<?> bridgeClass;

    public static Object createBridge(Context context) {
        // Creation is attempted only while no instance exists, so a failed attempt is retried on
        // the next call.
        if (bridgeInstance == null) {
            try {
                bridgeClass = Class.forName("cn.evmevex.commsdk.merge.channel.ChannelBridge");
                bridgeInstance = bridgeClass.getDeclaredConstructor(Context.class).newInstance(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bridgeInstance;
    }

    public static void invokeVoid(String methodName, Class<?>[] classes, Object[] objects) {
        if (bridgeInstance == null) {
            return;
        }

        try {
            Method method = bridgeClass.getMethod(methodName, classes);
            method.invoke(bridgeInstance, objects);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Object invokeWithResult(String methodName, Class<?>[] classes, Object[] objects) {
        if (bridgeInstance == null) {
            return null;
        }
        try {
            Method method = bridgeClass.getMethod(methodName, classes);
            // Primitive results come back boxed. Null is returned when no bridge exists or when
            // the lookup or the call throws.
            return method.invoke(bridgeInstance, objects);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
