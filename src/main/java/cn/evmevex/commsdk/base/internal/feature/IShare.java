/*
 * Share contract for a channel: shareSdkInit sets up sharing for an activity, shareToSdk reports
 * its outcome through the handler, and onActivityResult takes results the activity receives.
 */
package cn.evmevex.commsdk.base.internal.feature;

import android.app.Activity;
import android.content.Intent;

import cn.evmevex.commsdk.base.entity.ShareSdkInfo;
import cn.evmevex.commsdk.base.internal.ICallback;

/**
 * 所有分享渠道需要实现分享接口
 */
public interface IShare {
    void shareSdkInit(Activity activity);

    void shareToSdk(Activity activity, ShareSdkInfo sharesdkInfo, ICallback handler);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

}
