package com.tencent.mmkv;

/**
 * Stand-in for MMKV's log level (MMKV's AAR holds native code that can't load on this JVM).
 */
public enum MMKVLogLevel {
    LevelNone
}
