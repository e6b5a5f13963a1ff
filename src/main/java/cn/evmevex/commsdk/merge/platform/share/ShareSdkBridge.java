/*
 * Sends a link or an image to one target app, chosen by share type, through an ACTION_SEND intent
 * started for result. shareToSdk either answers the callback at once with a failure or stores it
 * in pendingCallback and starts the share. onActivityResult later matches REQUEST_SHARE, clears
 * the stored callback and answers it. Only one share waits at a time, so a second shareToSdk
 * before the first returns replaces the stored callback.
 */
package cn.evmevex.commsdk.merge.platform.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import cn.evmevex.commsdk.base.entity.ResultInfo;
import cn.evmevex.commsdk.base.entity.ShareSdkInfo;
import cn.evmevex.commsdk.base.internal.ICallback;
import cn.evmevex.commsdk.base.internal.feature.IShare;
import cn.evmevex.commsdk.base.utils.Logger;

/**
 * 分享实现, loaded by name by ShareBridge. It hands the link or image to the app that the share
 * type names through Android's share intent; the result comes back in onActivityResult.
 */
public class ShareSdkBridge implements IShare {

    /**
     * Request code that tags the share intent, so onActivityResult can ignore results meant for
     * other requests.
     */
    private static final int REQUEST_SHARE = 0x5a1;

    /**
     * Callback of the share in flight; it is set just before startActivityForResult and cleared
     * when its result arrives.
     */
    private ICallback pendingCallback;

    public ShareSdkBridge(Context context) {
    }

    @Override
    public void shareSdkInit(Activity activity) {
        // The system share needs no setup.
        Logger.i("share sdk init");
    }

    @Override
    public void shareToSdk(Activity activity, ShareSdkInfo info, ICallback callback) {
        String pkg;
        // Maps the share type to the target app's package; any type not listed fails at once
        // without starting anything.
        switch (info.getShareType()) {
            case ShareSdkInfo.SHARE_URL_TO_QQ:
            case ShareSdkInfo.SHARE_IMAGE_TO_QQ:
                pkg = "com.tencent.mobileqq";
                break;
            case ShareSdkInfo.SHARE_URL_TO_WECHAT:
            case ShareSdkInfo.SHARE_IMAGE_TO_WECHAT:
            case ShareSdkInfo.SHARE_URL_TO_WECHAT_MOMENTS:
            case ShareSdkInfo.SHARE_IMAGE_TO_WECHAT_MOMENTS:
                pkg = "com.tencent.mm";
                break;
            case ShareSdkInfo.SHARE_URL_TO_WEIBO:
            case ShareSdkInfo.SHARE_IMAGE_TO_WEIBO:
            case ShareSdkInfo.SHARE_SUPER_GROUP_TO_WEIBO:
                pkg = "com.sina.weibo";
                break;
            default:
                callback.onResult(ResultInfo.CODE_FAIL, "不支持的分享类型");
                return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(pkg);
        intent.putExtra(Intent.EXTRA_TITLE, info.getTitle());
        // Image types are the even ones (2, 4, 6, 8).
        if (info.getShareType() % 2 == 0) {
            String uri = null;
            try {
                // Copies the image file into the MediaStore and gets its content URI string; an
                // exception and a null result both end in the missing-image failure below.
                uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), info.getImaPath(), info.getTitle(), info.getDescription());
            } catch (Exception e) {
                Logger.e(e);
            }
            if (TextUtils.isEmpty(uri)) {
                callback.onResult(ResultInfo.CODE_FAIL, "分享图片不存在");
                return;
            }
            intent.setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
        } else {
            // Description and link are joined with one space, e.g. description "Join" and URL "u"
            // give "Join u".
            intent.setType("text/plain").putExtra(Intent.EXTRA_TEXT, info.getDescription() + " " + info.getActionUrl());
        }
        // No activity in the target package accepts this intent, so the app is reported as not
        // installed.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            callback.onResult(ResultInfo.CODE_APP_NOT_INSTALL, "未安装分享应用");
            return;
        }
        pendingCallback = callback;
        activity.startActivityForResult(intent, REQUEST_SHARE);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SHARE || pendingCallback == null) {
            return;
        }
        // The field is cleared before answering, so each share's callback fires at most once.
        ICallback callback = pendingCallback;
        pendingCallback = null;
        if (resultCode == Activity.RESULT_OK) {
            callback.onResult(ResultInfo.CODE_SUCCESS, "分享成功");
        } else {
            callback.onResult(ResultInfo.CODE_CANCEL, "分享取消");
        }
    }
}
