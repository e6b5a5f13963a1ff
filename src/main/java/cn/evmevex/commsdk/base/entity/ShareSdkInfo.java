/*
 * A mutable share request holding a title, a description, a link, an image path and an int type
 * taken from the constants 1 to 9. For QQ, WeChat, WeChat Moments and Weibo, the odd value is the
 * text-link share and the next even value is the image share. The value 9 is the Weibo super-topic
 * share. The class only stores these values and never checks that the fields the chosen type needs
 * are filled.
 */
package cn.evmevex.commsdk.base.entity;

/**
 * 分享参数
 */
public class ShareSdkInfo {
    /**
     * 分享文字链接到QQ
     */
    public static final int SHARE_URL_TO_QQ = 1;
    /**
     * 分享图片到QQ
     */
    public static final int SHARE_IMAGE_TO_QQ = 2;
    /**
     * 分享文字链接到微信
     */
    public static final int SHARE_URL_TO_WECHAT = 3;
    /**
     * 分享图片到微信
     */
    public static final int SHARE_IMAGE_TO_WECHAT = 4;
    /**
     * 分享文字链接到微信朋友圈
     */
    public static final int SHARE_URL_TO_WECHAT_MOMENTS = 5;
    /**
     * 分享图片到微信朋友圈
     */
    public static final int SHARE_IMAGE_TO_WECHAT_MOMENTS = 6;
    /**
     * 分享文字链接到微博
     */
    public static final int SHARE_URL_TO_WEIBO = 7;
    /**
     * 分享图片到微博
     */
    public static final int SHARE_IMAGE_TO_WEIBO = 8;
    /**
     * 分享超话到微博
     */
    public static final int SHARE_SUPER_GROUP_TO_WEIBO = 9;

    /**
     * 标题
     */
    String title;
    /**
     * 描述
     */
    String description;
    /**
     * 分享链接
     */
    String actionUrl;
    /**
     * 图片路径
     */
    String imaPath;
    /**
     * 分享类型
     */
    int shareType;

    public String getActionUrl() {
        return actionUrl;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the path exactly as it was set, with no check that a file exists there.
     */
    public String getImaPath() {
        return imaPath;
    }

    /**
     * shareType defaults to 0, which matches none of the constants, so an instance whose type was
     * never set names no share target.
     */
    public int getShareType() {
        return shareType;
    }

    public String getTitle() {
        return title;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImaPath(String imaPath) {
        this.imaPath = imaPath;
    }

    /**
     * Accepts any int, for example 10, without checking that it falls in the range 1 to 9.
     */
    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // The type is printed under the capitalized label ShareType as a bare number, for example
        // ShareType=4 for an image share to WeChat.
        return "ShareSdkInfo{" +
                "title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", actionUrl='" + actionUrl + '\'' +
                ", imaPath='" + imaPath + '\'' +
                ", ShareType=" + shareType +
                '}';
    }
}
