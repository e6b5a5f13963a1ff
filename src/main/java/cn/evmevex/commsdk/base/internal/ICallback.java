package cn.evmevex.commsdk.base.internal;

/**
 * SDK调用结果回调. Code 1 is success, -1 failure (see ResultInfo for the other codes).
 */
public interface ICallback {

    void onResult(int code, String msg);
}
