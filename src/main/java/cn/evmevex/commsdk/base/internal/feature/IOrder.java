/*
 * Payment contract each channel implements: startPay reports through the handler, and
 * getChannelOrderExt returns a channel-specific order string.
 */
package cn.evmevex.commsdk.base.internal.feature;

import android.app.Activity;

import cn.evmevex.commsdk.base.entity.SdkOrderInfo;
import cn.evmevex.commsdk.base.internal.ICallback;

/**
 * 所有支付渠道需要实现支付接口
 */
public interface IOrder {
    void startPay(Activity activity, SdkOrderInfo orderInfo, ICallback handler);

    String getChannelOrderExt();

}
