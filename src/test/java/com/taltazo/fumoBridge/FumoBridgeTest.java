package com.taltazo.fumoBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.CheckBox;

import cn.evmevex.commsdk.core.common.CommonOperationManager;
import cn.evmevex.commsdk.merge.platform.view.action.PageJsInteraction;
import cn.evmevex.commsdk.merge.platform.view.YYXXLoginActivity;
import cn.evmevex.commsdk.merge.platform.view.dialog.HnPayDialog;

import com.taltazo.fumo.AppHost;
import com.taltazo.fumo.FumoMainActivity;

import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Seen from the game page: what the page calls through the bridge reaches the SDK,
 * and what the SDK and the web view raise comes back to the page, held until the page has loaded.
 * One flow: the SDK initializes once per JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class FumoBridgeTest {

    private static long lastCharge;

    @Test
    public void pageHearsErrorsOnceLoadedThenLogsInAndPays() throws Exception {
        FumoMainActivity main = AppHost.openGame();
        WebView webView = main.findViewById(AppHost.id("webView"));
        AppHost.idleUntil("SDK initialize", () -> CommonOperationManager.initBean != null);

        // A script error while the page loads: the alert is answered at once; the page hears
        // nothing until loaded, then what was raised (onResume, onInitFinish, onError) in order.
        boolean[] answered = new boolean[1];
        JsResult result = new JsResult(r -> answered[0] = true);
        assertTrue(shadowOf(webView).getWebChromeClient().onJsAlert(webView, "", "x is not defined", result));
        assertTrue(answered[0] && result.getResult());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(webView).getLastEvaluatedJavascript());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        assertEquals("JavaScript报错：x is not defined", awaitPage(webView, "onError").getString(0));

        // Login: the page asks, a new account is registered on the login screen.
        pageCalls(webView, "login", new JSONObject());
        YYXXLoginActivity login = Robolectric.buildActivity(YYXXLoginActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((CheckBox) login.findViewById(AppHost.id("cb_register"))).setChecked(true);
        login.findViewById(AppHost.id("reg_compete_btn")).performClick();
        assertEquals(1, awaitPage(webView, "onLoginResult").getInt(0));
        assertTrue(login.isFinishing());

        // A paid order, then one left unpaid.
        assertEquals(1, pay(webView, "G1001", true));
        JSONObject init = AppHost.server.requests("recharge_init").get(0);
        assertEquals("G1001", init.getString("cp_order_id"));
        assertEquals("6.00", init.getString("money"));
        assertEquals("S1", init.getString("server_id"));
        assertEquals(-1, pay(webView, "G1002", false));
        assertEquals(2, AppHost.server.requests("order_query").size());
    }

    /**
     * The page orders; the pay page hands over the order id and closes, the provider having paid
     * or not; answers the code the page hears.
     */
    private static int pay(WebView webView, String gameNo, boolean paid) throws Exception {
        Dialog before = AppHost.latestDialog();
        String heard = shadowOf(webView).getLastEvaluatedJavascript();
        // The SDK drops a charge within 1.5 s of the last one.
        AppHost.idleUntil("the charge interval", () -> System.currentTimeMillis() - lastCharge > 1600);
        lastCharge = System.currentTimeMillis();
        pageCalls(webView, "charge", new JSONObject().put("gameNo", gameNo).put("payMoney", "6.00")
                .put("serverId", "S1").put("serverName", "一区").put("roleId", "R7").put("roleName", "小明")
                .put("roleLevel", "12").put("ext", "x").put("orderDesc", "60元宝").put("productId", "p60")
                .put("productName", "元宝").put("count", "60").put("roleCreateTime", "1700000000"));
        AppHost.idleUntil("the pay dialog", () -> AppHost.latestDialog() != before
                && AppHost.latestDialog() instanceof HnPayDialog && AppHost.latestDialog().isShowing());
        WebView payView = AppHost.latestDialog().findViewById(AppHost.id("wb_with_xd"));
        String url = shadowOf(payView).getLastLoadedUrl();
        assertTrue(url, url.contains("/page/pay?order_id="));
        String orderId = url.substring(url.indexOf("order_id=") + 9);
        PageJsInteraction page = (PageJsInteraction) shadowOf(payView).getJavascriptInterface("yyrhsdk");
        page.zfOrder(orderId);
        if (paid) {
            assertTrue(AppHost.server.payOrder(orderId));
        }
        page.zfColse();
        AppHost.idleUntil("the charge result", () -> {
            String js = shadowOf(webView).getLastEvaluatedJavascript();
            // A new message, even if it reads as the last one did.
            return js != null && js != heard && js.contains("onChargeResult");
        });
        List<JSONObject> queries = AppHost.server.requests("order_query");
        assertEquals(orderId, queries.get(queries.size() - 1).getString("order_id"));
        return awaitPage(webView, "onChargeResult").getInt(0);
    }

    private static void pageCalls(WebView webView, String method, Object data) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        JSONObject ret = new JSONObject((String) call.invoke(bridge, method, new JSONObject().put("data", data).toString()));
        assertEquals(0, ret.getInt("code"));
    }

    /** Waits until the last message to the page is this handler's, and answers its arguments. */
    private static JSONArray awaitPage(WebView webView, String handler) throws Exception {
        AppHost.idleUntil(handler, () -> String.valueOf(shadowOf(webView).getLastEvaluatedJavascript())
                .contains("\"method\":\"" + handler + "\""));
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        JSONObject message = new JSONObject(js.substring(js.indexOf('(') + 1, js.lastIndexOf(')')));
        return new JSONArray(message.getString("data"));
    }
}
