/*
 * Implements IShare by forwarding each call through ShareBridge to the share implementation loaded
 * by reflection. Each call names the target method and passes its parameter types and argument
 * array. getInstance hands out one shared object, using double-checked locking on a volatile
 * field. When the bridge could not be built, impl stays null and each call falls back in its own
 * way: onActivityResult does nothing, shareSdkInit logs an error, and shareToSdk reports CODE_FAIL
 * to the callback.
 */
package cn.evmevex.commsdk.core.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.evmevex.commsdk.base.entity.ResultInfo;
import cn.evmevex.commsdk.base.entity.ShareSdkInfo;
import cn.evmevex.commsdk.base.internal.ICallback;
import cn.evmevex.commsdk.base.internal.feature.IShare;
import cn.evmevex.commsdk.base.utils.Logger;

public class ShareFacade implements IShare {
    private static volatile ShareFacade instance;
    private Object impl;

    /**
     * The constructor is public, but every instance ends up with the same bridge object, because
     * ShareBridge caches it statically.
     */
    public ShareFacade(Context context) {
        impl = createBridge(context);
    }

    public static ShareFacade getInstance(Context context) {
        if(instance==null) {
            synchronized (ShareFacade.class) {
                if(instance==null) {
                    instance = new ShareFacade(context);
                }
            }
        }
        return instance;
    }

    /**
     * impl is still null during construction, so this always asks ShareBridge; the result is
     * assigned to impl both here and in the constructor.
     */
    private Object createBridge(Context context) {
        if (impl == null) {
            impl = ShareBridge.getOrCreateBridge(context);
        }
        return impl;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data
    ) {
        if (impl != null) {
            // The int parameters are declared as int.class, so the target method must take
            // primitive ints; reflection unboxes the Integer values placed in args.
            ShareBridge.invokeVoid(
                    "onActivityResult",
                    new Class[]{
                            Activity.class, int.class, int.class, Intent.class
                    },
                    new Object[]{
                            activity,
                            requestCode,
                            resultCode,
                            data
                    }
            );
        }
    }

    @Override
    public void shareSdkInit(Activity activity
    ) {
        if (impl != null) {
            ShareBridge.invokeVoid(
                    "shareSdkInit",
                    new Class[]{
                            Activity.class
                    },
                    new Object[]{
                            activity
                    }
            );
        } else {
            Logger.e("The sharing function is not enabled.");
        }
    }

    @Override
    public void shareToSdk(Activity activity, ShareSdkInfo info, ICallback callback
    ) {
        if (impl != null) {
            ShareBridge.invokeVoid(
                    "shareToSdk",
                    new Class[]{
                            Activity.class, ShareSdkInfo.class, ICallback.class
                    },
                    new Object[]{
                            activity,
                            info,
                            callback
                    }
            );
        } else {
            // The callback must not be null on this path, or the call throws NullPointerException.
            callback.onResult(ResultInfo.CODE_FAIL, "The sharing function is not enabled.");
        }
    }
}
