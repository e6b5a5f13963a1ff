/*
 * Hosts the game as a full-screen WebView page and passes activity lifecycle events on to the YYXX
 * SDK. onCreate sets immersive, cutout-aware window flags, builds the DWebView with the FumoBridge
 * script object and the FumoWebViewClient, and loads the game page. It then initializes the SDK,
 * whose success callback calls the bridge's initFinish. The bridge, the web client and the
 * resource folder are set up once in initDWebView and torn down in onDestroy, which then ends the
 * whole process. The back key goes through the SDK's exit view and falls back to
 * FumoCustomExitGameDialog.
 */
package com.taltazo.fumo;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.evmevex.commsdk.base.YYXXCommSdk;
import cn.evmevex.commsdk.base.entity.ResultInfo;
import cn.evmevex.commsdk.base.internal.ICallback;
import cn.evmevex.support.ResUtils;

import com.taltazo.cache.AssetsCacheUtil;
import com.taltazo.config.GameConst;
import com.taltazo.fumoBridge.FumoBridge;
import com.taltazo.util.FumoLogger;
import com.taltazo.webView.FumoWebViewClient;

import java.io.File;

import wendu.dsbridge.DWebView;

public class FumoMainActivity extends Activity {

    /**
     * Created in initDWebView and shared with the logger, the web client and the SDK callbacks.
     * onResume and onPause use it without a null check, so it must exist before the first
     * onResume.
     */
    private FumoBridge mBirdge;
    private FumoWebViewClient mClient;
    private File mResourceFile;

    /**
     * Generic wrapper that casts findViewById's result to whatever view type the caller assigns it
     * to, such as DWebView.
     */
    private <T extends View> T getView(int id) {
        return findViewById(id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("Fumo", "fumo:onCreate success");
        // 全屏显示
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //隐藏状态栏和导航栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            // Sticky immersive mode lets the bars reappear briefly on a swipe and then hide again
            // by themselves. The LAYOUT_ flags size the content as if the bars were always hidden.
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
        //兼容刘海屏
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // On Android 9 and later, this lets the page draw into the notch area along the short
        // screen edges.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            lp.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        // Stored in the same attributes object as the cutout mode, so both take effect in the
        // single setAttributes call below.
        int value = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE;
        lp.systemUiVisibility = value;
        this.getWindow().setAttributes(lp);


        // The layout must be in place before initDWebView, which looks up the webView and flash
        // views in it.
        setContentView(ResUtils.getResId(this, "activity_main", "layout"));
        // Runs before SDK initialize, so mBirdge already exists when the success callback calls
        // initFinish.
        initDWebView();


        YYXXCommSdk.getInstance().onCreate(this, savedInstanceState);
        /**
         * 初始化 SDK
         */
        YYXXCommSdk.getInstance().initialize(this, new ICallback() {
            @Override
            public void onResult(int resultCode, String msg) {
                if (resultCode == ResultInfo.CODE_SUCCESS) {
                    //初始化成功
                    Log.d("Fumo", "fumo:sdk init success");
                    mBirdge.initFinish();
                } else {
                    //初始化失败
                    FumoLogger.e("SDK初始化失败：" + msg);
                }
            }
        });
        // Only a successful logout result reaches the bridge. Any other code is ignored.
        YYXXCommSdk.getInstance().setLogoutListener(this, new ICallback() {
            @Override
            public void onResult(int resultCode, String msg) {
                if (resultCode == ResultInfo.CODE_SUCCESS) {
                    //退出登录回调
                    mBirdge.onFloatCenterLogout();
                }
            }
        });
    }

    /**
     * 指定应用是否处于调试模式。
     */
    private boolean isDebug(Context context) {
        // True when the manifest's debuggable flag is set. This gates remote debugging, the script
        // dialog setting and the error modal in onJsAlert.
        return (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }

    private void initDWebView() {
        DWebView dWebView = getView(ResUtils.getResId(this, "webView", "id"));
        // The same folder is handed to the bridge, the asset cache and the web client, so all
        // three read and write one location.
        File file = checkStorge();
        mBirdge = new FumoBridge(this, dWebView, file);
        // Needs the bridge as its output target, so it must come after the bridge is constructed.
        FumoLogger.init(mBirdge);//初始化日志工具
        AssetsCacheUtil.init(file, this);
        //关闭js对话框的死锁方式
        dWebView.disableJavascriptDialogBlock(isDebug(this));
        //启动远程调试模式
        DWebView.setWebContentsDebuggingEnabled(isDebug(this));
        //注册桥
        dWebView.addJavascriptObject(mBirdge, null);
        //WebChromeClient
        dWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Every alert is logged as an error. The modal appears only in debug builds.
                super.onJsAlert(view, url, message, result);
                FumoLogger.e("JavaScript报错：" + message);
                if (isDebug(FumoMainActivity.this)) {
                    mBirdge.showModal("报错", message);
                }
                // confirm releases the page's pending alert call, and returning true tells the
                // WebView the alert was handled, so no system dialog appears.
                result.confirm();
                return true;
            }
        });

        dWebView.setKeepScreenOn(true);
        // 使网页可以获得焦点
        dWebView.requestFocus();
        dWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        //资源加载器
        mClient = new FumoWebViewClient(file, this, dWebView, getView(ResUtils.getResId(this, "flash", "id")), mBirdge);
        dWebView.setWebViewClient(mClient);


        //WebSetting
        WebSettings webSettings = dWebView.getSettings();
        webSettings.setAllowFileAccess(true);
        // Lets an https page load some http sub-resources instead of blocking all of them.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // 打开页面时， 自适应屏幕
        webSettings.setUseWideViewPort(true);
        // 设置WebView是否使用缩放功能
        webSettings.setSupportZoom(true);

        webSettings.setBuiltInZoomControls(true);
        webSettings.setDomStorageEnabled(true);

        // Produces GameConst.GameUrl followed by ?oid=taltazo&game_channel_id=X&clientVersion=Y.
        // Here X and Y are the bridge's getQsGcpId and getVersionName values, passed in as-is.
        final String url = GameConst.GameUrl + "?oid=" + GameConst.Oid + "&game_channel_id=" + mBirdge.getQsGcpId(null) + "&clientVersion=" + mBirdge.getVersionName(null);
        dWebView.loadUrl(url);
        Log.d("Fumo", "fumo:initDWebView success");
    }

    /**
     * 获取资源存储目录，外部存储不可用时使用内部存储.
     */
    private File checkStorge() {
        // Memoized: the first call fixes the folder for this activity's life, and onDestroy clears
        // it.
        if (mResourceFile != null) {
            return mResourceFile;
        }
        File dir = getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, so the fallback is
        // internal app storage. Either way the result is that directory plus "fm".
        if (dir == null) {
            dir = getFilesDir();
        }
        mResourceFile = new File(dir, GameConst.ResourceRoot);
        return mResourceFile;
    }

    //=============================区分线==============================

    @Override
    protected void onStart() {
        super.onStart();
        /**
         * Activity 生命周期 onStart
         */
        YYXXCommSdk.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        YYXXCommSdk.getInstance().onResume(this);
        // The bridge is notified after the SDK, and the same order holds in onPause.
        mBirdge.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        YYXXCommSdk.getInstance().onRestart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        YYXXCommSdk.getInstance().onPause(this);
        mBirdge.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        YYXXCommSdk.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBirdge != null) {
            // The bridge and client are torn down and nulled before the SDK's onDestroy.
            // AssetsCacheUtil.destroy pairs with its init in initDWebView.
            mBirdge.destroy();
        }
        mBirdge = null;
        mResourceFile = null;
        if (mClient != null) {
            mClient.destroy();
        }
        mClient = null;
        AssetsCacheUtil.destroy();
        YYXXCommSdk.getInstance().onDestroy(this);
        // Ends the whole process, so static state such as the dialog's fields and
        // GameConst.LocalAssets starts fresh on the next launch.
        System.exit(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        YYXXCommSdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        YYXXCommSdk.getInstance().onNewIntent(this, intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        YYXXCommSdk.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        YYXXCommSdk.getInstance().onWindowFocusChanged(this, hasFocus);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        YYXXCommSdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only resultCode 1 leads anywhere. If the SDK has its own exit view, the game exits
            // at once. Otherwise the custom dialog appears, where confirm dismisses and exits and
            // cancel only dismisses. Any other code leaves the game running.
            YYXXCommSdk.getInstance().openExitView(this, new ICallback() {
                @Override
                public void onResult(int resultCode, String msg) {
                    if (resultCode == 1) {
                        /*如果没有安全出口，直接进入传统退出弹框*/
                        if (YYXXCommSdk.getInstance().hasExitView(FumoMainActivity.this)) {
                            //仅退出游戏
                            System.exit(0);
                        } else {
                            // The listeners are set before Create and show in one go, so the
                            // dialog's static views are never touched before they exist.
                            FumoCustomExitGameDialog.Builder builder = new FumoCustomExitGameDialog.Builder(FumoMainActivity.this);
                            builder.setPositiveButton(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    System.exit(0);
                                }
                            });
                            builder.setnegativeButton(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.Create().show();
                        }
                    }
                }
            });
            // Back is always consumed here, so the default finish-on-back never happens. Other
            // keys keep their default handling.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
