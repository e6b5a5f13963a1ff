/*
 * Shared constant values: a 2000 interval plus string keys for share targets and role-report
 * types; callers match on these exact strings.
 */
package cn.evmevex.commsdk.base.constants;

public class Constants {
    /**
     * 2 * 1000 evaluates to 2000 and is typed long; the unit comes from whoever reads it.
     */
    public static final long CLICK_INTERVAL = 2 * 1000;

    //分享参数
    public static final String SHARE_ON_QQ = "shareOnQQ";
    public static final String SHARE_ON_WECHAT = "shareOnWechat";
    public static final String SHARE_ON_WECHAT_MOMENTS = "shareOnWeChatMoments";
    public static final String SHARE_ON_WEIBO = "shareOnWeibo";

    //角色信息传参字段更新成功回调类型
    public static final String UPLOAD_TYPE_CREATE_ROLE = "createRole";      //创建角色数据上报
    public static final String UPLOAD_TYPE_ENTER_GAME = "enterGame";        //进入游戏数据上报
    public static final String UPLOAD_TYPE_LEVEL_UPGRADE = "roleUpgrade";   //角色升级数据上报
}
