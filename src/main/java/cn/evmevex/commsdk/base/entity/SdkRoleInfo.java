/*
 * A mutable holder for role details, with every value kept as a String and nothing validated. It
 * overlaps many SdkChargeInfo fields: role, server, party, VIP, gold, create time and
 * reincarnation. It uses camelCase getters such as getRoleId where SdkChargeInfo uses getRole_id,
 * and it does not convert between the two, so code moving data across must map each field by hand.
 * It adds gender, rolePower, charge, profession and roleExt, which SdkChargeInfo lacks.
 */
package cn.evmevex.commsdk.base.entity;

/**
 * 角色信息
 *
 */
public class SdkRoleInfo {

    /**
     * 角色ID
     */
    String roleId;
    /**
     * 角色名
     */
    String roleName;
    /**
     * 角色等级
     */
    String roleLevel;

    /**
     * 性别
     */
    String gender;
    /**
     * 区服ID
     */
    String serverId;
    /**
     * 区服名
     */
    String serverName;
    /**
     * 游戏币余额
     */
    String hasGold;
    /**
     * vip等级
     */
    String vipLevel;

    /**
     * 角色战力
     */
    String rolePower;

    /**
     * 当前帮派ID
     */
    String partyId;

    /**
     * 当前帮派名称
     */
    String partyName;

    /**
     * 角色创建时间 精确到秒
     */
    String roleCreateTime;

    /**
     * 转生
     */
    String reincarnationCount;

    /**
     * 充值额
     */
    String charge;
    /**
     * 职业
     */
    String profession;
    /**
     * 预留字段
     */
    String roleExt;

    /**
     * Returns the charge amount string as set; this class enforces no decimal format on it.
     */
    public String getCharge() {
        return charge;
    }

    public String getGender() {
        return gender;
    }

    public String getHasGold() {
        return hasGold;
    }

    public String getPartyId() {
        return partyId;
    }

    public String getPartyName() {
        return partyName;
    }

    public String getProfession() {
        return profession;
    }

    public String getReincarnationCount() {
        return reincarnationCount;
    }

    /**
     * The value is a count of seconds kept as text, so a millisecond value must be divided by 1000
     * before it is set, with 5000 ms becoming "5".
     */
    public String getRoleCreateTime() {
        return roleCreateTime;
    }

    /**
     * A reserved free-form string that is stored and returned unchanged.
     */
    public String getRoleExt() {
        return roleExt;
    }

    public String getRoleId() {
        return roleId;
    }

    /**
     * The level is text, so comparing "10" with "9" as strings orders them the wrong way round;
     * callers must parse before comparing.
     */
    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRolePower() {
        return rolePower;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    /**
     * Setters keep the given reference as-is. null is accepted and appears as 'null' in toString.
     */
    public void setCharge(String charge) {
        this.charge = charge;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setHasGold(String hasGold) {
        this.hasGold = hasGold;
    }

    public void setPartyId(String partyId) {
        this.partyId = partyId;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setReincarnationCount(String reincarnationCount) {
        this.reincarnationCount = reincarnationCount;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setRoleExt(String roleExt) {
        this.roleExt = roleExt;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRolePower(String rolePower) {
        this.rolePower = rolePower;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     * Like the other setters, it checks nothing; an empty string and null are both stored.
     */
    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    @Override
    public String toString() {
        // The labels HasGold and RolePower are capitalized unlike their fields, so log searches
        // must use those spellings.
        return "SdkRoleInfo{" +
                "roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", gender='" + gender + '\'' +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", HasGold='" + hasGold + '\'' +
                ", vipLevel='" + vipLevel + '\'' +
                ", RolePower='" + rolePower + '\'' +
                ", partyId='" + partyId + '\'' +
                ", partyName='" + partyName + '\'' +
                ", roleCreateTime='" + roleCreateTime + '\'' +
                ", reincarnationCount='" + reincarnationCount + '\'' +
                ", charge='" + charge + '\'' +
                ", profession='" + profession + '\'' +
                ", roleExt='" + roleExt + '\'' +
                '}';
    }
}
