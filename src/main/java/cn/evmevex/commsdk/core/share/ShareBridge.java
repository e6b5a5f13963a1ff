/*
 * Loads a share implementation class by name through reflection, builds one instance of it with a
 * Context, and keeps both the class and the instance in static fields. Later calls run that
 * object's public methods by name and parameter types. getOrCreateBridge must succeed first; until
 * then invokeVoid does nothing and invokeForResult returns null. Reflection failures are printed
 * and swallowed, never rethrown.
 */
package cn.evmevex.commsdk.core.share;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import cn.evmevex.commsdk.base.utils.Logger;

 final class ShareBridge {
    static Object instance;

     static Class<?> bridgeClass;
    /**
     * 创建bridge
     * @param context 上下文
     * @return bridge 实例
     */

    public static Object getOrCreateBridge(Context context) {
        // Once an instance exists it is returned as is, and the context passed to later calls is
        // ignored.
        if (instance != null) {
            return instance;
        }
        try {
            // If the class is not on the classpath, the exception is caught and instance stays
            // null, so the next call tries the lookup again.
            bridgeClass = Class.forName("cn.evmevex.commsdk.merge.platform.share.ShareSdkBridge");
            Constructor<?> constructor = bridgeClass.getDeclaredConstructor(Context.class);
            instance = constructor.newInstance(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return instance;
    }

    public static void invokeVoid(String name, Class<?>[] classes, Object[] args) {
        if (instance == null) {
            return;
        }
        try {
            // getMethod only finds public methods, and classes must match the declared parameter
            // types exactly, for example int.class and not Integer.class.
            Method method = bridgeClass.getMethod(name, classes);
            method.invoke(instance, args);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }
    }

    @SuppressWarnings("SameParameterValue")
    public static Object invokeForResult(String name, Class<?>[] classes, Object[] args) {
        if (instance == null) {
            return null;
        }
        try {
            Method method = bridgeClass.getMethod(name, classes);
            // A primitive return value comes back boxed, and a void method yields null.
            return method.invoke(instance, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
