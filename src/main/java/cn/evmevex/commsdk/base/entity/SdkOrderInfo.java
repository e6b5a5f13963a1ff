/*
 * An order result that pairs the charge request with values parsed from an order reply in JSON.
 * initOrderInfo fills the instance, and the getters then expose the order id, pay URL, query
 * params, the sdkPay flag and orderExt.
 */
package cn.evmevex.commsdk.base.entity;

import cn.evmevex.support.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下单返回数据
 */

public class SdkOrderInfo {
    /**
     * (必填)游戏全局订单号
     */
    String orderId;
    /**
     * 支付网页地址
     */
    String payWebUrl;
    /**
     * 支付参数
     */
    String queryParams;
    /**
     * （选填） sdk 发起支付1 否则0
     */
    int sdkPay = 1;
    /**
     * （选填）可能会出现渠道商订单号
     */
    String orderExt;
    /**
     * 提交到渠道商的所需参数
     */
    SdkChargeInfo sdkChargeInfo;

    public String getOrder_ext() {
        return orderExt;
    }

    public String getOrder_id() {
        return orderId;
    }

    public String getPay_web_url() {
        return payWebUrl;
    }

    public String getQuery_params() {
        return queryParams;
    }

    public SdkChargeInfo getSdkChargeInfo() {
        return sdkChargeInfo;
    }

    public int getSdk_pay() {
        return sdkPay;
    }

    /**
     * Stores chargeInfo first, so it is kept even when jsonData fails to parse. Each key is copied
     * only when JsonUtils.hasJsonKey accepts it, and absent keys leave earlier values, so sdkPay
     * stays 1. For example, {"order_id":"A1","sdk_pay":0} sets orderId to "A1" and sdkPay to 0 and
     * leaves payWebUrl as it was.
     */
    public void initOrderInfo(SdkChargeInfo chargeInfo, String jsonData) {
        sdkChargeInfo = chargeInfo;
        try {
            JSONObject obj = new JSONObject(jsonData);
            if (JsonUtils.hasJsonKey(obj, "order_id")) orderId = obj.optString("order_id");
            if (JsonUtils.hasJsonKey(obj, "query_params")) queryParams = obj.optString("query_params");
            if (JsonUtils.hasJsonKey(obj, "pay_web_url")) payWebUrl = obj.optString("pay_web_url");
            // optInt falls back to 1 when the value cannot be read as an int, for example "abc".
            if (JsonUtils.hasJsonKey(obj, "sdk_pay")) sdkPay = obj.optInt("sdk_pay", 1);
            // The reply key "3rdext" is what fills orderExt.
            if (JsonUtils.hasJsonKey(obj, "3rdext")) orderExt = obj.optString("3rdext");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The parameter name extra differs from the field, but it is stored straight into orderExt.
     */
    public void setOrder_ext(String extra) {
        this.orderExt = extra;
    }

    public void setOrder_id(String orderId) {
        this.orderId = orderId;
    }

    public void setPay_web_url(String payWebUrl) {
        this.payWebUrl = payWebUrl;
    }

    public void setQuery_params(String queryParams) {
        this.queryParams = queryParams;
    }

    public void setSdkChargeInfo(SdkChargeInfo sdkChargeInfo) {
        this.sdkChargeInfo = sdkChargeInfo;
    }

    public void setSdk_pay(int sdkPay) {
        this.sdkPay = sdkPay;
    }
}
