/*
 * Resolves resource ids by name at runtime instead of through a compiled R class, so SDK code can
 * find layouts, strings, drawables and other resources merged into the app that hosts it. Every
 * lookup uses the context's own package name, so the resource must exist in that app's package.
 * Styleable arrays are found by reflection on the host app's R$styleable class, because they are
 * not resources that getIdentifier can name.
 */
package cn.evmevex.commsdk.core.utils;

import android.content.Context;
import android.content.res.Resources;

import java.lang.reflect.Field;

public class ResourceUtil {
    public static int getLayoutId(Context context,String name){
        Resources resources = context.getResources();
        // getIdentifier returns 0 when no resource of that name and type exists, so every getter
        // here returns 0 for an unknown name.
        return resources.getIdentifier(name,"layout",
                context.getPackageName());
    }

    public static int getStringId(Context context,String name){
        Resources resources = context.getResources();
        return resources.getIdentifier(name,"string",
                context.getPackageName());
    }

    public static int getStyleId(Context context,String name){
        Resources resources = context.getResources();
        return resources.getIdentifier(name,"style",
                context.getPackageName());
    }

    public static int getDrawableId(Context context,String name){
        Resources resources = context.getResources();
        return resources.getIdentifier(name,"drawable",
                context.getPackageName());
    }

    public static int getMipmapId(Context context,String name){
        Resources resources = context.getResources();
        return resources.getIdentifier(name,"mipmap",
                context.getPackageName());
    }

    public static int getColorId(Context context,String name){
        Resources resources = context.getResources();
        return resources.getIdentifier(name,"color",
                context.getPackageName());
    }

    public static int getAnimId(Context context,String name){
        Resources resources = context.getResources();
        return resources.getIdentifier(name,"anim",
                context.getPackageName());
    }

    public static int getId(Context context,String name){
        Resources resources = context.getResources();
        return resources.getIdentifier(name,"id",
                context.getPackageName());
    }

    public static int getArrayId(Context context,String name){
        Resources resources = context.getResources();
        return resources.getIdentifier(name,"array",
                context.getPackageName());
    }


    /**
     * 通过反射获取R.styleable中指定名称的int数组
     */
    public static int[] getStyleableIntArray(Context context, String key) {
        try {
            // The class is loaded by name from the host package, for example
            // "com.example.game.R$styleable". A missing class or missing field ends in a null
            // return.
            Class<?> obj = Class.forName(context.getPackageName() + ".R$styleable");
            Field[] fields = obj.getFields();
            for (Field field : fields) {
                if (field.getName().equals(key)) {
                    // Styleable entries are static, so get(null) reads them without an instance. A
                    // field that is not an int array fails the cast, and that failure is caught
                    // below like any other.
                    return (int[]) field.get(null);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
}
