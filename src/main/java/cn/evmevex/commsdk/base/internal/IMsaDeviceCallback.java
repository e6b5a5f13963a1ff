package cn.evmevex.commsdk.base.internal;

import java.util.Map;

/**
 * 设备标识(OAID)读取回调. Code 0 means success, and ids then holds "oaid".
 */
public interface IMsaDeviceCallback {

    void onIdsRead(int code, String desc, Map<String, String> ids);
}
