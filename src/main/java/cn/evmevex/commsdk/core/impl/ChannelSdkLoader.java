/*
 * Loads the channel implementation class by name once and caches it in static fields shared by all
 * callers. It then invokes that object's public methods by name and exact parameter types,
 * catching every reflection failure and printing or logging it instead of throwing.
 */
package cn.evmevex.commsdk.core.impl;

import android.content.Context;

import cn.evmevex.commsdk.base.utils.Logger;

/**
 * Reflection bridge to cn.evmevex.commsdk.ChannelSdkImpl. It needs an accessible (Context)
 * constructor, and methods are found with getMethod, so they must be public.
 */
final class ChannelSdkLoader {
    static Object channelSdk;
    static Class<?> channelClass;

    /**
     * A failed load leaves channelSdk null, so the next call tries again; after a successful load,
     * every later call returns the cached object.
     */
    public static Object loadChannelSdk(Context ctx) {
        if (channelSdk != null) {
            return channelSdk;
        }
        try {
            channelClass = Class.forName("cn.evmevex.commsdk.ChannelSdkImpl");
            channelSdk = channelClass.getDeclaredConstructor(new Class[]{Context.class}).newInstance(new Object[]{ctx});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channelSdk;
    }

    /**
     * Does nothing before a successful load; parameter types must match exactly, for example
     * int.class rather than Integer.class.
     */
    public static void invokeMethod(String name, Class<?>[] parameterType, Object[] parameterValue) {
        if (channelSdk == null) {
            return;
        }
        try {
            channelClass.getMethod(name, parameterType).invoke(channelSdk, parameterValue);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }
    }

    /**
     * Null means the SDK isn't loaded, the lookup or invocation failed, or the method returned
     * null or void; callers cannot tell these apart.
     */
    public static Object invokeMethodWithResult(String name, Class<?>[] parameterType, Object[] parameterValue) {
        if (channelSdk == null) {
            return null;
        }

        try {
            return channelClass.getMethod(name, parameterType).invoke(channelSdk, parameterValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
