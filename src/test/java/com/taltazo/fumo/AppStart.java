package com.taltazo.fumo;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import cn.evmevex.commsdk.base.YYXXCommSdk;
import cn.evmevex.commsdk.core.common.CommonOperationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, its host here, and prints the way from the welcome screen to
 * the game screen (README: the start command).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void run() throws Exception {
        FumoMainActivity main = AppHost.startGame();
        WebView webView = main.findViewById(AppHost.id("webView"));
        System.out.println("== 欢迎页 → 隐私协议: " + AppHost.server.requests("agreement_init").size() + " 次 agreement_init, 已同意");
        System.out.println("== 权限申请: 已允许");
        System.out.println("== 游戏页 " + main.getClass().getSimpleName() + " 载入: " + shadowOf(webView).getLastLoadedUrl());
        System.out.println("== SDK 初始化完成, OAID " + YYXXCommSdk.getInstance().getOaid()
                + ", 页面收到: " + shadowOf(webView).getLastEvaluatedJavascript());
        System.out.println("== 初始化配置: " + CommonOperationManager.initBean);
    }
}
