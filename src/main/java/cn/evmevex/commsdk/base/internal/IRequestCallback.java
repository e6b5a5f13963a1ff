package cn.evmevex.commsdk.base.internal;

import cn.evmevex.commsdk.base.entity.ResultInfo;

/**
 * 网络请求回调, called once per request on the main thread.
 */
public interface IRequestCallback {

    void onResponse(ResultInfo result);
}
