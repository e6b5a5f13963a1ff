package com.tencent.mmkv;

/**
 * Stand-in for MMKV's answer to a damaged file: OnErrorDiscard drops its contents.
 */
public enum MMKVRecoverStrategic {
    OnErrorDiscard
}
