/*
 * A mutable holder for the parameters of one payment request, filled through setters and read back
 * through getters. Every value is kept as a String, including amount, count and level, so this
 * class does no parsing, range check or character check; the format rules in the field notes are
 * left to callers. Accessor names use snake_case (getPay_money) over camelCase fields. Most
 * toString labels follow that snake_case form, so log lines match the accessor names.
 */
package cn.evmevex.commsdk.base.entity;

import java.util.Arrays;

/**
 * 计费参数
 */
public class SdkChargeInfo {
    /**
     * (选填)游戏全局订单号
     */
    String gameNo;
    /**
     * (必填)支付金额，单位：元，保留小数点后2位，精确到分
     */
    String payMoney;
    /**
     * (必填)区服ID
     */
    String serverId;
    /**
     * (必填)区服名称
     */
    String serverName;
    /**
     * (必填)角色ID
     */
    String roleId;
    /**
     * (选填)角色名
     */
    String roleName;
    /**
     * (必填)角色等级（必填）,角色不存在时传0
     */
    String roleLevel;
    /**
     * (必填)游戏内商品ID，不能包含 /[=+?" '中/特殊字符
     */
    String productId;
    /**
     * (必填)游戏内商品名称，不能包含 /[=+?" '中/特殊字符
     */
    String productName;
    /**
     * (必填)商品数量
     */
    String count;
    /**
     * (选填)商品描述
     */
    String orderDesc;
    /**
     * (选填)下单时参数，该参数会透传给游戏后台
     */
    String ext;
    /**
     * 角色创建时间戳,单位:秒
     */
    String roleCreateTime;
    /**
     * 商品列表
     */
    int[] orderSplit;
    /**
     * 商品名称
     */
    String orderName;
    /**
     * 角色VIP等级
     */
    String vipLevel;
    /**
     * 角色帮派名称
     */
    String partyName;
    /**
     * SDK参数
     */
    String sdkParams;
    /**
     * An undocumented string that only passes through setRadio and getRadio and is printed by
     * toString; nothing here fixes its format.
     */
    String radio;
    /**
     * 转生
     */
    String reincarnationCount;
    /**
     * SdkRoleInfo has a field of the same name, but this class does not copy from it, so a caller
     * must set each one separately.
     */
    String hasGold;
    /**
     * 帮派ID
     */
    String partyId;

    /**
     * Returns the raw string given to setCount, for example "1", or null if it was never set.
     */
    public String getCount() {
        return count;
    }

    public String getExt() {
        return ext;
    }

    /**
     * This is the snake_case getter for gameNo; the field is optional, so null is a normal result.
     */
    public String getGame_no() {
        return gameNo;
    }

    public String getHasGold() {
        return hasGold;
    }

    public String getOrder_desc() {
        return orderDesc;
    }

    public String getOrder_name() {
        return orderName;
    }

    public String getParty_id() {
        return partyId;
    }

    public String getParty_name() {
        return partyName;
    }

    /**
     * Returns the amount untouched: "6.00" stays "6.00", and a malformed value such as "6.0.0" is
     * passed on unchanged as well.
     */
    public String getPay_money() {
        return payMoney;
    }

    public String getProduct_id() {
        return productId;
    }

    public String getProduct_name() {
        return productName;
    }

    public String getRadio() {
        return radio;
    }

    public String getReincarnationCount() {
        return reincarnationCount;
    }

    public String getRoleCreateTime() {
        return roleCreateTime;
    }

    public String getRole_id() {
        return roleId;
    }

    /**
     * The field defaults to null, so the "0" required for a role that does not exist must be
     * supplied by the caller.
     */
    public String getRole_level() {
        return roleLevel;
    }

    public String getRole_name() {
        return roleName;
    }

    /**
     * Returns the SDK parameter string exactly as it was set; this class never builds or splits
     * it.
     */
    public String getSdk_params() {
        return sdkParams;
    }

    public String getServer_id() {
        return serverId;
    }

    public String getServer_name() {
        return serverName;
    }

    public String getVip_level() {
        return vipLevel;
    }

    /**
     * Setters store the given reference with no trimming or validation, and passing null clears
     * the field.
     */
    public void setCount(String count) {
        this.count = count;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setGame_no(String gameNo) {
        this.gameNo = gameNo;
    }

    public void setHasGold(String hasGold) {
        this.hasGold = hasGold;
    }

    public void setOrder_desc(String orderDesc) {
        this.orderDesc = orderDesc;
    }

    public void setOrder_name(String orderName) {
        this.orderName = orderName;
    }

    public void setParty_id(String partyId) {
        this.partyId = partyId;
    }

    public void setParty_name(String partyName) {
        this.partyName = partyName;
    }

    /**
     * No conversion is done here, so callers must already use two decimals, for example 6 yuan as
     * "6.00".
     */
    public void setPay_money(String payMoney) {
        this.payMoney = payMoney;
    }

    public void setProduct_id(String productId) {
        this.productId = productId;
    }

    public void setProduct_name(String productName) {
        this.productName = productName;
    }

    public void setRadio(String radio) {
        this.radio = radio;
    }

    public void setReincarnationCount(String reincarnationCount) {
        this.reincarnationCount = reincarnationCount;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setRole_id(String roleId) {
        this.roleId = roleId;
    }

    public void setRole_level(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRole_name(String roleName) {
        this.roleName = roleName;
    }

    public void setSdk_params(String sdkParams) {
        this.sdkParams = sdkParams;
    }

    public void setServer_id(String serverId) {
        this.serverId = serverId;
    }

    public void setServer_name(String serverName) {
        this.serverName = serverName;
    }

    public void setVip_level(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    @Override
    public String toString() {
        // Prints every field, including orderSplit through Arrays.toString, which renders {6, 30}
        // as "[6, 30]" and a null array as "null". orderSplit has no getter or setter here, so
        // only same-package code can assign it. roleCreateTime, reincarnationCount and hasGold
        // keep camelCase labels.
        return "SdkChargeInfo{" +
                "game_no='" + gameNo + '\'' +
                ", pay_money='" + payMoney + '\'' +
                ", server_id='" + serverId + '\'' +
                ", server_name='" + serverName + '\'' +
                ", role_id='" + roleId + '\'' +
                ", role_level='" + roleLevel + '\'' +
                ", role_name='" + roleName + '\'' +
                ", ext='" + ext + '\'' +
                ", order_desc='" + orderDesc + '\'' +
                ", sdk_params='" + sdkParams + '\'' +
                ", order_split=" + Arrays.toString(orderSplit) +
                ", roleCreateTime='" + roleCreateTime + '\'' +
                ", order_name='" + orderName + '\'' +
                ", product_name='" + productName + '\'' +
                ", product_id='" + productId + '\'' +
                ", vip_level='" + vipLevel + '\'' +
                ", party_name='" + partyName + '\'' +
                ", count='" + count + '\'' +
                ", radio='" + radio + '\'' +
                ", reincarnationCount='" + reincarnationCount + '\'' +
                ", hasGold='" + hasGold + '\'' +
                ", party_id='" + partyId + '\'' +
                '}';
    }
}
