/*
 * Hooks a module implements to run its code inside the host Application's attachBaseContext and
 * initialization steps.
 */
package cn.evmevex.commsdk.base.internal.feature;

import android.app.Application;
import android.content.Context;

/**
 * Application生命周期, optional like ILifeCycle and IOrder.
 */
public interface IApplication {

    void attachBaseContext(Application application, Context base);

    void initApplication(Application application);
}
