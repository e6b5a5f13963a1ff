package com.taltazo.fumoBridge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.webkit.JavascriptInterface;

import cn.evmevex.commsdk.base.YYXXCommSdk;
import cn.evmevex.commsdk.base.entity.SdkChargeInfo;
import cn.evmevex.commsdk.base.entity.SdkRoleInfo;
import cn.evmevex.commsdk.base.internal.ICallback;
import cn.evmevex.commsdk.core.utils.ParamsUtils;

import com.taltazo.util.FumoLogger;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.DWebView;

/**
 * The game page's bridge to the SDK, registered on the DWebView as its root API object.
 * JS-callable methods take one Object argument (the page's JSON); SDK results and native events
 * go to the page's JS handlers through the DWebView, once the page has finished loading.
 */
public class FumoBridge {

    private Activity mActivity;
    private DWebView mWebView;
    private boolean mPageFinish = false;
    /**
     * Events raised before the page has loaded, sent when it has.
     */
    private final List<Object[]> mPending = new ArrayList<>();

    /**
     * The resource folder is the one the asset cache and the web view client share; the bridge
     * itself reads nothing from it.
     */
    public FumoBridge(Activity activity, DWebView webView, File resourceFile) {
        mActivity = activity;
        mWebView = webView;
    }

    //=============================JS调用==============================

    @JavascriptInterface
    public String getQsGcpId(Object msg) {
        return ParamsUtils.getGcpCode(mActivity);
    }

    @JavascriptInterface
    public String getVersionName(Object msg) {
        try {
            return mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            FumoLogger.e(e);
            return "";
        }
    }

    @JavascriptInterface
    public void login(Object msg) {
        mActivity.runOnUiThread(() -> YYXXCommSdk.getInstance().login(mActivity, resultTo("onLoginResult")));
    }

    /**
     * The SDK answers through the logout listener, which calls onFloatCenterLogout.
     */
    @JavascriptInterface
    public void logout(Object msg) {
        mActivity.runOnUiThread(() -> YYXXCommSdk.getInstance().logout());
    }

    @JavascriptInterface
    public void charge(Object msg) {
        final SdkChargeInfo info = fill(new SdkChargeInfo(), msg);
        mActivity.runOnUiThread(() -> YYXXCommSdk.getInstance().charge(mActivity, info, resultTo("onChargeResult")));
    }

    /**
     * The page's JSON holds the report type under "type" beside the role fields.
     */
    @JavascriptInterface
    public void uploadRoleInfo(Object msg) {
        final SdkRoleInfo info = fill(new SdkRoleInfo(), msg);
        final String type = toJson(msg).optString("type");
        mActivity.runOnUiThread(() -> YYXXCommSdk.getInstance().uploadRoleInfo(mActivity, type, info));
    }

    //=============================原生通知==============================

    public void initFinish() {
        send("onInitFinish");
    }

    public void onFloatCenterLogout() {
        send("onLogout");
    }

    public void onResume() {
        send("onResume");
    }

    public void onPause() {
        send("onPause");
    }

    public void sendError(String tag, String msg) {
        sendError(tag + ": " + msg);
    }

    public void sendError(String msg) {
        send("onError", msg);
    }

    public void showModal(final String title, final String content) {
        mActivity.runOnUiThread(() -> new AlertDialog.Builder(mActivity).setTitle(title).setMessage(content)
                .setPositiveButton("确定", null).show());
    }

    /**
     * Sends what was raised while the page was loading.
     */
    public void setPageFinish(boolean finish) {
        List<Object[]> pending;
        synchronized (mPending) {
            mPageFinish = finish;
            if (!finish) {
                return;
            }
            pending = new ArrayList<>(mPending);
            mPending.clear();
        }
        for (Object[] event : pending) {
            mWebView.callHandler((String) event[0], (Object[]) event[1]);
        }
    }

    public void destroy() {
        synchronized (mPending) {
            mPending.clear();
        }
        mActivity = null;
        mWebView = null;
    }

    //=============================内部==============================

    private ICallback resultTo(final String handler) {
        return (code, msg) -> send(handler, code, msg);
    }

    private void send(String handler, Object... args) {
        synchronized (mPending) {
            if (mWebView == null) {
                return;
            }
            if (!mPageFinish) {
                mPending.add(new Object[]{handler, args});
                return;
            }
        }
        mWebView.callHandler(handler, args);
    }

    private static JSONObject toJson(Object msg) {
        try {
            return msg instanceof JSONObject ? (JSONObject) msg : new JSONObject(String.valueOf(msg));
        } catch (JSONException e) {
            FumoLogger.e(e);
            return new JSONObject();
        }
    }

    /**
     * Sets each String field whose name is a key of the page's JSON.
     */
    private static <T> T fill(T info, Object msg) {
        JSONObject json = toJson(msg);
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            try {
                Field field = info.getClass().getDeclaredField(key);
                if (field.getType() == String.class) {
                    field.setAccessible(true);
                    field.set(info, json.optString(key));
                }
            } catch (NoSuchFieldException | IllegalAccessException e) {
                FumoLogger.d("FumoBridge", "skip " + key);
            }
        }
        return info;
    }
}
