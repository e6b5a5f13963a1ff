/*
 * Sends one-off analytics events to the server and remembers, in the MMKVUtils.pointKV store,
 * which event names the server accepted, so each name is uploaded successfully at most once.
 * report builds a one-element JSON array and hands it to SdkRequest. The request runs
 * asynchronously, and its callback records the name as sent only on code 0. setDeviceIdentity
 * passes a device id and its type on to SdkDrive.
 */
package cn.evmevex.commsdk.core.datapoint;

import android.content.Context;

import cn.evmevex.commsdk.base.entity.ResultInfo;
import cn.evmevex.commsdk.base.internal.IRequestCallback;
import cn.evmevex.commsdk.base.utils.Logger;
import cn.evmevex.commsdk.core.SdkDrive;
import cn.evmevex.commsdk.core.network.SdkRequest;
import cn.evmevex.commsdk.core.utils.MMKVUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataPointManager {
    private static final String TAG = "DataPointManager";
    private static DataPointManager instance;
    private DataPointManager(Context context) {
    }

    /**
     * Double-checked lazy singleton: only the first call creates the instance, and the context is
     * not kept.
     */
    public static DataPointManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DataPointManager.class) {
                if (instance == null) {
                    instance = new DataPointManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Skips the upload when the event name is already stored as true. The check and the write are
     * split by the network round trip, so calls made before the first success arrives are all
     * sent. A non-zero response leaves the name unstored, and a later call tries again.
     */
    public void report(Context act, final DataPointEvent event) {
        if (MMKVUtils.pointKV.containsKey(event.eventName)
                && MMKVUtils.pointKV.getBoolean(event.eventName,false)) {
            Logger.e("pn: " + event.eventName +", 已存在上报记录，拦截此次调用");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            // With a null eventValue, org.json's put drops the pv key, so for example
            // app_login_callback goes out as [{"pn":"app_login_callback"}].
            jsonObject.put("pn", event.eventName);
            jsonObject.put("pv", event.eventValue);
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(jsonObject);
            SdkRequest.getInstance().dpEventRecord(act, jsonArray, new IRequestCallback() {
                @Override
                public void onResponse(ResultInfo result) {
                    if (result.code == 0){
                        MMKVUtils.pointKV.encode(event.eventName,true);
                        Logger.i( "上报打点日志成功:"+event.eventName);
                    } else {
                        Logger.i( "上报打点日志失败:"+ event.eventName);
                    }
                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
            Logger.i( "上报打点日志异常:"+ex.getMessage());
        }
    }

    /**
     * Acts only after getInstance has created the singleton; SdkDrive receives the fixed keys
     * device_id and id_type.
     */
    public void setDeviceIdentity(String id, int idType){
        if (instance != null) {
            SdkDrive.getInstance().setDpDeviceId("device_id", id);
            SdkDrive.getInstance().setDpDeviceType("id_type", idType);
        }
    }
}
