package com.taltazo.fumo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import cn.evmevex.commsdk.core.utils.ResourceUtil;
import cn.evmevex.support.permission.PermissionProxyActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import sdkserver.SdkServer;

/**
 * The host's part of a start under Robolectric, done as a person and the phone would: the SDK
 * server stand-in runs, the launcher starts, the privacy dialog is agreed to, the permission
 * request is answered, and each activity the app starts is started.
 */
public final class AppHost {

    public static SdkServer server;

    private AppHost() {
    }

    public static SdkServer server() throws Exception {
        if (server == null) {
            server = SdkServer.start(SdkServer.PORT);
        }
        return server;
    }

    /**
     * Runs the main looper until the condition holds: answers arrive on Volley's threads.
     */
    public static void idleUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static int id(String name) {
        return ResourceUtil.getId(app(), name);
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static void click(Dialog dialog, String idName) {
        View view = dialog.findViewById(id(idName));
        view.performClick();
    }

    /**
     * Answers the permission request that the app's proxy makes, granting or denying them all.
     */
    public static void answerPermissions(Activity from, boolean grant) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        PermissionProxyActivity proxy = Robolectric.buildActivity(PermissionProxyActivity.class, intent).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(proxy).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (grant) {
            shadowOf(app()).grantPermissions(request.requestedPermissions);
        }
        proxy.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /**
     * From the launcher to the game screen, whose page is still loading.
     */
    public static FumoMainActivity openGame() throws Exception {
        server();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        idleUntil("the privacy dialog", () -> latestDialog() != null && latestDialog().isShowing()
                && latestDialog().findViewById(id("btn_agree")) != null);
        click(latestDialog(), "btn_agree");
        answerPermissions(welcome, true);
        return Robolectric.buildActivity(FumoMainActivity.class, awaitStarted(welcome, FumoMainActivity.class)).setup().get();
    }

    /**
     * Runs the main looper, timers included, until the activity has started this class; answers
     * the intent.
     */
    public static Intent awaitStarted(Activity from, Class<? extends Activity> started) {
        idleUntil(started.getSimpleName(), () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Intent intent = shadowOf(from).peekNextStartedActivity();
            return intent != null && intent.getComponent() != null
                    && intent.getComponent().getClassName().equals(started.getName());
        });
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * From the launcher to the game screen with the SDK initialized; the page has loaded. The SDK
     * initializes once a process, so this runs once a test class.
     */
    public static FumoMainActivity startGame() throws Exception {
        FumoMainActivity main = openGame();
        WebView webView = main.findViewById(id("webView"));
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        idleUntil("SDK initialize", () -> String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()).contains("onInitFinish"));
        return main;
    }
}
