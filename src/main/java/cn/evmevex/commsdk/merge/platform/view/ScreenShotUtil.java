/*
 * Saves the current window's contents to the device image gallery as a bitmap named YXGameScreen
 * plus the current millisecond time, and returns whether the insert succeeded.
 */
package cn.evmevex.commsdk.merge.platform.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;

public class ScreenShotUtil {

    /**
     * 保存当前页面到相册，默认名为 YXGameScreen+系统时间戳
     */
    public static  boolean shot(Activity activity) {
        boolean state = true;
        View dView = activity.getWindow().getDecorView();
        // The drawing cache must be enabled and built before getDrawingCache yields a bitmap. It
        // is destroyed after the insert, once bmp is no longer needed.
        dView.setDrawingCacheEnabled(true);
        dView.buildDrawingCache();
        Bitmap bmp = dView.getDrawingCache();
        String saveName = "YXGameScreen" + System.currentTimeMillis();
        try {
            // A failed insert, thrown or answered with null, makes the method return false.
            state = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bmp, saveName, "Register Account and password") != null;
        }catch (Exception e){
            state = false;
        }
        dView.destroyDrawingCache();
        return state;
    }
}
