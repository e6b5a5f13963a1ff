/*
 * Holds one shared platform bridge, built by reflection from SdkPlatformBridge's Context
 * constructor, and calls its public methods by name and parameter types. Both fields are static,
 * so every caller shares the first instance; any reflective failure is printed and swallowed.
 */
package cn.evmevex.commsdk.merge.platform;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Description 平台SDK反射桥接实现类
 */

final class ReflectBridge {

    static Object bridge;
    static Class<?> bridgeClass;

    /**
     * 创建一个平台sdk的桥接实例，业务逻辑类通过反射来调用平台sdk的功能
     */
    public static  Object createBridge(Context context){
        // Later calls return the first instance and ignore their context; after a failed creation
        // bridge stays null and the next call tries again.
        if(bridge != null){
            return bridge;
        }
        try {
            bridgeClass = Class.forName("cn.evmevex.commsdk.merge.platform.SdkPlatformBridge");
            Constructor<?> cons = bridgeClass.getDeclaredConstructor(Context.class);
            bridge = cons.newInstance(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bridge;
    }

    /**
     * 反射调用平台sdk的功能
     */
    public static void invokeVoid(String methodName,Class<?> params[],Object args[]){
        if(bridge == null){
            return;
        }
        try {
            // getMethod finds only public methods whose parameter types match params exactly, so
            // primitives must be given as int.class or boolean.class, not their wrapper classes.
            Method m = bridgeClass.getMethod(methodName,params);
            m.invoke(bridge,args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 反射调用平台sdk的功能并返回结果，失败时返回null
     */
    public static Object invokeMethod(String methodName,Class<?> params[],Object args[]){
        if(bridge == null){
            return null;
        }
        try {
            Method m = bridgeClass.getMethod(methodName,params);
            return m.invoke(bridge,args);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
