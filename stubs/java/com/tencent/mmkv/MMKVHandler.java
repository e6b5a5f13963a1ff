package com.tencent.mmkv;

/**
 * Stand-in for MMKV's handler of logs and damaged files.
 */
public interface MMKVHandler {

    boolean wantLogRedirecting();

    void mmkvLog(MMKVLogLevel level, String file, int line, String function, String message);

    MMKVRecoverStrategic onMMKVCRCCheckFail(String mmapID);

    MMKVRecoverStrategic onMMKVFileLengthError(String mmapID);
}
