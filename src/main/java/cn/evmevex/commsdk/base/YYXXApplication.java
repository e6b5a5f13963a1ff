/*
 * Application subclass that hands its own startup to the SDK singleton: attachBaseContext forwards
 * once the framework has set the base context, and onCreate forwards after super.onCreate, passing
 * this application.
 */
package cn.evmevex.commsdk.base;

import android.app.Application;
import android.content.Context;

public class YYXXApplication extends Application{

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // 调用sdk的attachBaseContext方法
        YYXXCommSdk.getInstance().attachBaseContext(YYXXApplication.this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 调用sdk的initApplication方法，并将自己的Application对象作为参数传进去
        YYXXCommSdk.getInstance().initApplication(YYXXApplication.this);
    }
}
