/*
 * Reads an application meta-data entry from the manifest and follows values of the form
 * "ref=OTHER", so one entry can point at another.
 */
package cn.evmevex.commsdk.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import cn.evmevex.commsdk.base.utils.Logger;

public class ManifestUtils {
    public static String getMetaDataValue(Context activity, String metaName)
    {
        if (TextUtils.isEmpty(metaName)) {
            Logger.e("metaName is empty");
            return "";
        }
        Object value = "";
        try
        {
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            value = appInfo.metaData.get(metaName);
            // A value such as "ref=GAME_KEY" is resolved by recursing with the text after the
            // first "=". Any further "=" segments are ignored.
            if (value != null && value.toString().contains("ref=")) {
                String[] v = value.toString().split("=");
                value = getMetaDataValue(activity,v[1]);
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Logger.e("must config application meta data : " + metaName);
        }
        // A missing entry comes back as "" rather than null.
        return value != null ? value.toString() : "";
    }
}
