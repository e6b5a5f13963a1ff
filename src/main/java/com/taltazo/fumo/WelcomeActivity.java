package com.taltazo.fumo;

import cn.evmevex.commsdk.base.YYXXWelcomeActivity;

/**
 * 闪屏页 Activity
 */
public class WelcomeActivity extends YYXXWelcomeActivity {

}
