/*
 * Drives the app from WelcomeActivity to FumoMainActivity through AppHost and checks the start
 * against the requests the SDK server recorded. It also tests single pieces of the start: the init
 * config parse, the shared loading dialog, a wrong game activity name and a server that cannot be
 * reached. AppHost.server is a static field shared across tests, so one test counts requests
 * relative to those already recorded. The last test stops the server and clears the field, after
 * which a later AppHost.server() call starts a new one.
 */
package com.taltazo.fumo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import cn.evmevex.commsdk.base.YYXXCommSdk;
import cn.evmevex.commsdk.base.entity.bean.InitBean;
import cn.evmevex.commsdk.core.ui.dialog.LoadingDialog;
import cn.evmevex.commsdk.core.utils.ResourceUtil;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * From the launcher to the game page with the SDK initialized, and the start's
 * error paths.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startOpensTheGamePageWithTheSdkInitialized() throws Exception {
        // startGame also finishes the page load and waits until the page has received
        // onInitFinish, so every check below runs after initialization.
        FumoMainActivity main = AppHost.startGame();
        WebView webView = main.findViewById(AppHost.id("webView"));

        assertEquals(1, AppHost.server.requests("agreement_init").size());
        JSONObject activate = AppHost.server.requests("activate").get(0);
        // Android 10+: the device's OAID identifies it, and the game can read it back.
        assertEquals("2", activate.getString("ifa_type"));
        // The OAID sent as ifa in the activate request is the same one the SDK hands back to the
        // game, and it must not be empty.
        assertEquals(activate.getString("ifa"), YYXXCommSdk.getInstance().getOaid());
        assertTrue(YYXXCommSdk.getInstance().getOaid().length() > 0);

        String url = shadowOf(webView).getLastLoadedUrl();
        // The page URL carries the channel code read from yyxx_cfg.properties and the client
        // version as query parameters.
        assertTrue(url, url.contains("game_channel_id=fumo_gcp_01&clientVersion=1.0.0"));
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("\"onInitFinish\""));
    }

    @Test
    public void deniedPermissionsStillOpenTheGameAndTheAgreementIsAskedOnce() throws Exception {
        // The count is taken before this start because the shared server may already hold requests
        // from earlier starts.
        int asked = AppHost.server().requests("agreement_init").size();
        WelcomeActivity first = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        AppHost.idleUntil("the privacy dialog", () -> AppHost.latestDialog() != null && AppHost.latestDialog().isShowing());
        AppHost.click(AppHost.latestDialog(), "btn_agree");
        // Every permission is denied, yet the game activity must still be started.
        AppHost.answerPermissions(first, false);
        AppHost.awaitStarted(first, FumoMainActivity.class);

        // The second launch goes straight to the permission answer with no privacy dialog to agree
        // to. The count rises by one over both launches, so the agreement is not asked again once
        // agreed.
        WelcomeActivity second = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        AppHost.answerPermissions(second, false);
        AppHost.awaitStarted(second, FumoMainActivity.class);
        assertEquals(asked + 1, AppHost.server.requests("agreement_init").size());
    }

    @Test
    public void initConfigReadsAHighSwitchMaskAndEmptyRegisterTabs() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The mask 1026 and an empty reg_tabs array are parsed together, and the links object must
        // still fill agreement_privacy.
        InitBean bean = InitBean.toBean("{\"bswitch\":1026,\"reg_tabs\":[],\"links\":{\"agreement_privacy\":\"http://p\"}}", activity);
        assertTrue(bean.isOpenFloatView);
        assertFalse(bean.isOpenRealName);
        assertEquals("http://p", bean.agreement_privacy);
    }

    @Test
    public void aLoadingDialogShownTwiceClosesWithOneDismiss() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // show and then showWithMessage go to the same singleton. One dismiss must hide every
        // dialog shown, which the loop checks over all dialogs Robolectric saw shown.
        LoadingDialog.getInstance().show(activity);
        LoadingDialog.getInstance().showWithMessage(activity, "初始化中");
        LoadingDialog.getInstance().dismiss();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void aMisspelledGameActivityKeepsTheSplashInsteadOfCrashing() throws Exception {
        AppHost.server();
        // Puts a misspelled class name into the YYXX_GAME_MAIN_ACTIVITY meta-data of the shadow
        // package info, so the welcome screen is asked to start a class that does not exist.
        shadowOf(AppHost.app().getPackageManager()).getInternalMutablePackageInfo(AppHost.app().getPackageName())
                .applicationInfo.metaData.putString("YYXX_GAME_MAIN_ACTIVITY", "com.taltazo.fumo.FumoMainActivty");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        AppHost.idleUntil("the privacy dialog", () -> AppHost.latestDialog() != null && AppHost.latestDialog().isShowing()
                && AppHost.latestDialog().findViewById(AppHost.id("btn_agree")) != null);
        AppHost.click(AppHost.latestDialog(), "btn_agree");
        AppHost.answerPermissions(welcome, true);
        // Five seconds of main-looper time covers delayed starts. The welcome screen still not
        // finishing shows the failed start neither closed nor crashed it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(welcome.isFinishing());
    }

    @Test
    public void anUnreachableServerStopsTheStartWithTheNetworkErrorDialog() throws Exception {
        // Stopping the shared server and clearing the field leaves nothing answering requests, so
        // the start's first request fails.
        if (AppHost.server != null) {
            AppHost.server.stop();
            AppHost.server = null;
        }
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Waits for the latest dialog to have a content view, then checks its text is the network
        // error string from resources.
        AppHost.idleUntil("the error dialog", () -> AppHost.latestDialog() != null
                && AppHost.latestDialog().findViewById(AppHost.id("content")) != null);
        TextView content = AppHost.latestDialog().findViewById(AppHost.id("content"));
        assertEquals(AppHost.app().getString(ResourceUtil.getStringId(AppHost.app(), "yyxx_comm_network_error_tip")),
                content.getText().toString());
    }
}
