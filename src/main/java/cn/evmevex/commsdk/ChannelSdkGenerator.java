/*
 * Returns the channel implementation as an IFeature: the reflective channel bridge's instance when
 * the flag is true, otherwise the platform proxy's instance, both built from the given context.
 */
package cn.evmevex.commsdk;

import android.content.Context;

import cn.evmevex.commsdk.base.internal.feature.IFeature;
import cn.evmevex.commsdk.merge.channel.ReflectiveChannelBridge;
import cn.evmevex.commsdk.merge.platform.SdkPlatformProxy;

public class ChannelSdkGenerator {

    public static IFeature getChannelInstance(Context context, boolean isUserBridge) {
        IFeature channelInstance;
        if (isUserBridge) {
            channelInstance = ReflectiveChannelBridge.getInstance(context);
        } else {
            channelInstance = SdkPlatformProxy.getInstance(context);
        }
        return channelInstance;
    }

}
