/*
 * Application subclass that only runs the YYXXApplication startup it inherits.
 */
package com.taltazo.fumo;

import cn.evmevex.commsdk.base.YYXXApplication;

public class FumoApplication extends YYXXApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
