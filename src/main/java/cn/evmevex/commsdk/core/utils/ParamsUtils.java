/*
 * Gathers SDK configuration for the host game: the game code comes from manifest meta-data, and
 * the channel name, GCP code, host and event record URL come from the "yyxx_game" section of
 * yyxx_cfg.properties. Each value is read fresh on every call, with nothing cached here. It also
 * supplies a device id with a fallback source.
 */
package cn.evmevex.commsdk.core.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.evmevex.commsdk.core.common.CommonOperationManager;
import cn.evmevex.support.PropertiesUtils;
import cn.evmevex.support.device.DeviceInfoUtils;

public class ParamsUtils {
    private static String propertiesFileName = "yyxx_cfg.properties";

    private static String gameCodeKey = "YYXX_COMM_GAME_CODE";
    private static String gcpCodeKey = "YYXX_GCP_CODE";
    private static String onlineEnvKey = "YYXX_ONLINE_ENV";
    private static String platformKey = "YYXX_PLATFORM";
    private static String eventRecordUrlKey = "YYXX_EVENT_RECORD_URL";

    private static String gameSectionName = "yyxx_game";

    public static String getAndroidDeviceId(Context context) {
        String androidDeviceId = DeviceInfoUtils.getAndroidDeviceId(context);
        //用于模拟器获取的是本地序列号
        if(TextUtils.isEmpty(androidDeviceId) || androidDeviceId.equals("0000000000000000")){
            androidDeviceId = CommonOperationManager.getSimulateImei(context);
        }
        return androidDeviceId;
    }

    public static String getChannelName(Context context) {
        return PropertiesUtils.getValue4Properties(context,propertiesFileName,gameSectionName,platformKey);
    }

    /**
     * Unlike the other getters, this one reads the manifest, so a value written as "ref=OTHER" is
     * followed through ManifestUtils.
     */
    public static String getGameCode(Context context) {
        return ManifestUtils.getMetaDataValue(context,gameCodeKey);
    }

    public static String getGcpCode(Context context) {
        return PropertiesUtils.getValue4Properties(context,propertiesFileName,gameSectionName,gcpCodeKey);
    }

    public static String getHost(Context context) {
        return PropertiesUtils.getValue4Properties(context,propertiesFileName,gameSectionName,onlineEnvKey);
    }

    public static String getEventRecordUrl(Context context) {
        return PropertiesUtils.getValue4Properties(context,propertiesFileName,gameSectionName,eventRecordUrlKey);
    }
}
