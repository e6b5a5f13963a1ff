/*
 * Sets up MMKV key-value storage under an "sdk_info" folder in the app's external files directory
 * and opens three named stores. The class also acts as MMKV's handler, so MMKV's log lines go to
 * Logger and damaged files are discarded rather than recovered. init must run before userKV,
 * commonKV or pointKV are used, because they stay null until then. release only detaches the
 * handler.
 */
package cn.evmevex.commsdk.core.utils;

import android.content.Context;

import cn.evmevex.commsdk.base.utils.Logger;

import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVHandler;
import com.tencent.mmkv.MMKVLogLevel;
import com.tencent.mmkv.MMKVRecoverStrategic;

import java.util.Locale;

public class MMKVUtils implements MMKVHandler {

    /**
     * This store is static, unlike the other two, so it is read as MMKVUtils.pointKV without going
     * through getInstance.
     */
    public static MMKV pointKV;

    private static final class SingletonHolder {
        private static final MMKVUtils INSTANCE = new MMKVUtils();
    }

    public static MMKVUtils getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private MMKVUtils() {
    }

    public MMKV userKV = null;
    public MMKV commonKV = null;


    public void init(Context context) {
        String rootDir = String.format(Locale.getDefault(),"%s/sdk_info",context.getExternalFilesDir("").getAbsolutePath());
        Logger.i("root dir:"+rootDir);
        MMKV.initialize(context,rootDir, MMKVLogLevel.LevelNone);
        MMKV.registerHandler(this);

        userKV = MMKV.mmkvWithID("user_info");
        commonKV = MMKV.mmkvWithID("agreement_info");

        pointKV = MMKV.mmkvWithID("point_info");
    }

    @Override
    public boolean wantLogRedirecting() {
        return true;
    }

    @Override
    public void mmkvLog(MMKVLogLevel level, String file, int line, String function, String message) {
        Logger.d(String.format(Locale.getDefault(),"<%s:%s::%s>%s",file,line,function,message));
    }

    @Override
    public MMKVRecoverStrategic onMMKVCRCCheckFail(String mmapID) {
        return MMKVRecoverStrategic.OnErrorDiscard;
    }

    /**
     * Called when the length of underlying file is invalid.
     * You may want to recover the data by custom way immediately.
     */

    @Override
    public MMKVRecoverStrategic onMMKVFileLengthError(String mmapID) {
        return MMKVRecoverStrategic.OnErrorDiscard;
    }

    public void release() {
        MMKV.unregisterHandler();
    }

}
