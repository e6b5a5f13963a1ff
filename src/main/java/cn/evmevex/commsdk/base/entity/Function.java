/*
 * A source-retained annotation type that serves only as a namespace of string constants naming SDK
 * operations and lifecycle callbacks. SOURCE retention drops the annotation at compile time. Its
 * fields are implicitly public static final compile-time constants, so they are inlined into the
 * classes that read them.
 */
package cn.evmevex.commsdk.base.entity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 方法名
 */
@Retention(RetentionPolicy.SOURCE)
public @interface Function {
    /**
     * Ignoring case and underscores, each value equals its constant's name, except
     * INITIALIZE_SHARE_SDK ("shareSdkInit"). Because the values are inlined, editing one means
     * recompiling every class that uses it.
     */
    String INIT_APPLICATION = "initApplication";
    String INITIALIZE = "initialize";
    String INIT_AGREEMENT = "initAgreement";
    String REQUEST_PERMISSION = "requestPermission";
    String INITIALIZE_SUCCESS = "initializeSuccess";
    String LOGIN = "login";
    String LOGOUT = "logout";
    String SET_LOGOUT_LISTENER = "setLogoutListener";
    String CHARGE = "charge";
    String REPORT_GAME_EVENT = "reportGameEvent";
    String SHARE_TO_SDK = "shareToSdk";
    String START_PAY = "startPay";
    String UPLOAD_ROLE_INFO = "uploadRoleInfo";
    String ON_NEW_INTENT = "onNewIntent";
    /**
     * The value is written "Ocfg"; any code that compares against it must use that exact spelling.
     */
    String GET_CHANNEL_O_CFG = "getChannelOcfg";

    //shareSDK
    String INITIALIZE_SHARE_SDK = "shareSdkInit";

    //初始化MSA获取OAID
    String INIT_MSA_DEVICE_IDS = "initMsaDeviceIds";
    String GET_OAID = "getOaid";

    String GET_CHANNEL_ORDER_EXT = "getChannelOrderExt";

    //sdk生命周期函数
    String ATTACH_BASE_CONTEXT = "attachBaseContext";
    String ON_CREATE = "onCreate";
    String ON_CONFIGURATION_CHANGED = "onConfigurationChanged";
    String ON_START = "onStart";
    String ON_RESUME = "onResume";
    String ON_PAUSE = "onPause";
    String ON_STOP = "onStop";
    String ON_DESTROY = "onDestroy";
    String ON_REQUEST_PERMISSIONS_RESULT = "onRequestPermissionsResult";
    String ON_RESTART = "onRestart";
    String ON_WINDOW_FOCUS_CHANGED = "onWindowFocusChanged";
    String ON_ACTIVITY_RESULT = "onActivityResult";
    /**
     * The exit-view, exit-listener and reservation names sit after the lifecycle callbacks but do
     * not name lifecycle callbacks.
     */
    String HAS_EXIT_VIEW = "hasExitView";
    String OPEN_EXIT_VIEW = "openExitView";
    String SET_GAME_EXIT_LISTENER = "setGameExitListener";
    String QUERY_IS_RESERVATION_USER = "queryIsReservationUser";
}
