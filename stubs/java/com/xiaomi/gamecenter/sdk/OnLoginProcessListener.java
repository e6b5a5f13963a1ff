package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

/**
 * Stand-in for the Xiaomi game SDK's login listener. Codes: 0 success, -12 cancelled, -102
 * failed, -18006 a login is already running.
 */
public interface OnLoginProcessListener {

    void finishLoginProcess(int code, MiAccountInfo info);
}
