package cn.evmevex.commsdk.merge.channel.msa;

import android.content.Context;
import android.text.TextUtils;

import cn.evmevex.commsdk.base.internal.IMsaDeviceCallback;

import com.msa.deviceid.DeviceIdSdk;

import java.util.HashMap;
import java.util.Map;

/**
 * 读取MSA设备标识(OAID). Also loaded by name in CommonOperationManager.loadOaid, so it keeps a
 * public no-argument constructor.
 */
public class MsaDeviceHandler {

    public MsaDeviceHandler() {
    }

    /**
     * Calls back code 0 with {"oaid": ...}, or -1 when the device gives no id.
     */
    public static void initMsaDeviceIds(Context context, final IMsaDeviceCallback callback) {
        DeviceIdSdk.requestIds(context, new DeviceIdSdk.Listener() {
            @Override
            public void onIds(boolean supported, String oaid) {
                if (!supported || TextUtils.isEmpty(oaid)) {
                    callback.onIdsRead(-1, "MSA", new HashMap<String, String>());
                    return;
                }
                Map<String, String> ids = new HashMap<>();
                ids.put("oaid", oaid);
                callback.onIdsRead(0, "MSA", ids);
            }
        });
    }
}
