/*
 * Looks up a resource id by name and type in the app's own package at runtime, through
 * Resources.getIdentifier.
 */
package cn.evmevex.support;

import android.content.Context;

/**
 * 资源 id 工具类
 */
public class ResUtils {

    /**
     * 按名称和类型（layout、id、string…）取应用包内的资源 id，找不到为 0
     */
    public static int getResId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
