/*
 * Exercises platform-mode login end to end against the fake SdkServer. The game calls login, the
 * test builds the YYXXLoginActivity the SDK started, and fills and taps its fragment pages. Each
 * test then checks the game's callback record, the server's recorded requests, saved sessions, the
 * float button on the game screen and the scheduled heartbeat. Each test starts the game through
 * start(), and closeGame runs the SDK's destroy afterwards so the next start initializes it again.
 * The screens drop a tap within 2 s and the SDK drops a login within 1.5 s, so loginCalledAt and
 * clickedAt are recorded and waitPast idles until enough real time has passed.
 */
package cn.evmevex.commsdk.merge.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.evmevex.commsdk.base.YYXXCommSdk;
import cn.evmevex.commsdk.core.entity.SdkLoginInfo;
import cn.evmevex.commsdk.merge.platform.view.LoginFragmentTag;
import cn.evmevex.commsdk.merge.platform.view.YYXXLoginActivity;
import cn.evmevex.commsdk.merge.platform.view.action.PageJsInteraction;
import cn.evmevex.commsdk.merge.platform.view.adapter.UserListAdapter;
import cn.evmevex.commsdk.merge.platform.view.dialog.AutoLoginDialog;
import cn.evmevex.commsdk.merge.platform.view.dialog.UserCenterDialog;
import cn.evmevex.commsdk.merge.platform.view.dialog.WvPageListDialog;
import cn.evmevex.commsdk.merge.platform.view.impl.SdkPlatformImpl;
import cn.evmevex.commsdk.merge.user.UserSession;
import cn.evmevex.commsdk.merge.user.UserSessionManager;
import cn.evmevex.support.scheduler.ScheduledWorker;

import com.taltazo.fumo.AppHost;
import com.taltazo.fumo.FumoMainActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Delayed;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

/**
 * Platform mode: the SDK's own login screens, what follows a login (real-name
 * page, float button, user center, heartbeat), and logout with its listener.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformLoginTest {

    /**
     * The started game of the current test; it stays null if the test failed before start(), which
     * closeGame checks.
     */
    private FumoMainActivity main;
    /**
     * The fake server; the real-name test fetches it before start() to switch a mode on.
     */
    private SdkServer server;
    /** What the game's login callback heard, "code:msg" each. */
    private final List<String> heard = new ArrayList<>();
    /** The SDK drops a login within 1.5 s of the last, also one of the test before (static). */
    private static long loginCalledAt;
    /**
     * Set by click() just before each tap, so a retry can wait 2 s past it.
     */
    private long clickedAt;

    /**
     * The SDK's part of closing the game (FumoMainActivity.onDestroy, whose System.exit would end
     * this JVM), so the next test's start initializes the SDK again as a new process would.
     */
    @After
    public void closeGame() {
        // Skipped when no game was started, so a failing setup does not also fail teardown.
        if (main != null) {
            YYXXCommSdk.getInstance().onDestroy(main);
        }
        if (server != null) {
            // Turns real-name mode off again after the test that switched it on.
            server.setRealName(false);
        }
    }

    @Test
    public void registerRefusesATakenNameThenLogsInWithFloatAndHeartbeat() throws Exception {
        // A new account name is needed; the register page is the first page the login screen shows
        // here.
        start();
        // Pre-registered so submitting the same name gets the server's "already exists" answer.
        server.addAccount("taken_name1", "pw123456");
        YYXXLoginActivity login = openLogin();
        View page = page(login, LoginFragmentTag.PAGE_ACCOUNT_REGISTER);

        type(page, "reg_account_edit", "taken_name1");
        // The agreement box must be ticked, or the page refuses the submit with a toast before
        // sending anything.
        click(page, "cb_register");
        click(page, "reg_compete_btn");
        waitForToast("账号已存在");
        assertEquals("-1:账号已存在", last());
        // A refused register leaves the login screen open for another try.
        assertFalse(login.isFinishing());
        // The page offers a fresh name for the next try.
        String offered = text(page, "reg_account_edit");
        assertNotEquals("taken_name1", offered);

        // The first submit was tapped less than 2 s ago; without this wait the second tap would be
        // dropped.
        waitPast(clickedAt, 2500);
        // The generated password is read back to compare with the "name|password" the server
        // received.
        String pwd = text(page, "reg_pwd_edit");
        click(page, "reg_compete_btn");
        AppHost.idleUntil("the register", login::isFinishing);
        // This host has no gallery, so the account's screenshot is not saved and no toast says so.
        assertNotEquals("账号信息已截图保存到相册", lastToast());

        // fast_register sends name and password joined by "|".
        assertEquals(offered + "|" + pwd, last("fast_register").getString("uname_pwd"));
        assertLoggedIn();
        assertEquals(offered, UserSessionManager.getInstance().getLocalLastSession().uname);
        // The heartbeat runs every rn_bh (60) seconds, the first one 60 s after login.
        long delay = heartbeatDelaySeconds();
        assertTrue("heartbeat in " + delay + " s", delay > 50 && delay <= 60);
    }

    @Test
    public void accountLoginRefusesAWrongPasswordAndTheNextLoginIsAutomatic() throws Exception {
        start();
        server.addAccount("player_a1", "goodpw1");
        YYXXLoginActivity login = openLogin();
        // From the register page, this link switches the screen to the account-login fragment.
        click(page(login, LoginFragmentTag.PAGE_ACCOUNT_REGISTER), "btn_account_login");
        View page = page(login, LoginFragmentTag.PAGE_ACCOUNT_LOGIN);

        type(page, "reg_account_edit", "player_a1");
        type(page, "reg_pwd_edit", "wrongpw1");
        click(page, "reg_compete_btn");
        waitForToast("账号或密码错误");
        assertEquals("-1:账号或密码错误", last());
        assertFalse(login.isFinishing());

        // Waits past the previous tap so the corrected submit is not dropped.
        waitPast(clickedAt, 2500);
        type(page, "reg_pwd_edit", "goodpw1");
        click(page, "reg_compete_btn");
        AppHost.idleUntil("the login", login::isFinishing);
        assertLoggedIn();

        // The next login names the saved account and, two seconds later, logs it in by itself.
        YYXXLoginActivity next = openLogin();
        // With a saved account, the screen shows the auto-login bar instead of a page, naming the
        // account.
        Dialog bar = AppHost.latestDialog();
        assertTrue(bar instanceof AutoLoginDialog);
        assertEquals("player_a1，正在进入游戏…", text(bar.findViewById(AppHost.id("auto_login_account_text"))));
        // The count before the auto login; exactly one new answer must follow, not a second one
        // from a repeated login.
        int before = heard.size();
        AppHost.idleUntil("the auto login", next::isFinishing);
        // The automatic login sends the saved account with its saved password.
        assertEquals("player_a1|goodpw1", last("user_login").getString("uname_pwd"));
        assertEquals(before + 1, heard.size());
        assertLoggedIn();
    }

    @Test
    public void phoneSmsLoginRefusesAWrongCodeAndANewPhoneSetsAPassword() throws Exception {
        start();
        String phone = "13800000003";
        YYXXLoginActivity login = openLogin();
        click(page(login, LoginFragmentTag.PAGE_ACCOUNT_REGISTER), "btn_phone_register");
        View page = page(login, LoginFragmentTag.PAGE_PHONE_LOGIN);

        type(page, "et_user_phone", phone);
        click(page, "btn_get_code");
        View getCode = page.findViewById(AppHost.id("btn_get_code"));
        // The button is disabled while the sent code counts down, which marks that the server sent
        // it.
        AppHost.idleUntil("the code", () -> !getCode.isEnabled());
        // The code the fake server recorded for this phone.
        String code = server.lastSmsCode(phone);
        assertEquals("register", last("phone_captcha").getString("action"));

        // A wrong code that is always different from the real one: "111111" if the real code is
        // "000000", otherwise "000000".
        type(page, "et_user_code", code.equals("000000") ? "111111" : "000000");
        click(page, "cb_register");
        click(page, "btn_reg_compete");
        waitForToast("验证码错误");
        assertEquals("-1:验证码错误", last());

        waitPast(clickedAt, 2500);
        type(page, "et_user_code", code);
        click(page, "btn_reg_compete");
        // A correct code for an unregistered phone leads to the set-password page rather than
        // finishing the screen.
        AppHost.idleUntil("the password step", () -> shown(login, LoginFragmentTag.PAGE_POHONE_SET_PASSWORD));
        assertFalse(login.isFinishing());

        View setPwd = page(login, LoginFragmentTag.PAGE_POHONE_SET_PASSWORD);
        type(setPwd, "reg_pwd_edit", "newpw123");
        click(setPwd, "cb_register");
        click(setPwd, "reg_compete_btn");
        AppHost.idleUntil("the login", login::isFinishing);
        // phone_register carries "phone|password" and the SMS code that was verified.
        JSONObject register = last("phone_register");
        assertEquals(phone + "|newpw123", register.getString("uname_pwd"));
        assertEquals(code, register.getString("sms"));
        assertLoggedIn();
        assertEquals(phone, UserSessionManager.getInstance().getLocalLastSession().uname);
    }

    @Test
    public void phoneRegisterWithPasswordLeadsToAccountLogin() throws Exception {
        start();
        String phone = "13800000004";
        YYXXLoginActivity login = openLogin();
        // Reached from the phone login page when account register is hidden (bswitch bit 5),
        // which this server's config does not set: the page is opened by its name.
        login.switchFragment(LoginFragmentTag.PAGE_PHONE_REGISTER_WITH_PASSWORD, null);
        View page = page(login, LoginFragmentTag.PAGE_PHONE_REGISTER_WITH_PASSWORD);

        // Counted first, so the submit with the box unticked can be shown to send no register
        // request.
        int registers = server.requests("phone_register").size();
        type(page, "et_user_phone", phone);
        click(page, "btn_get_code");
        AppHost.idleUntil("the code", () -> server.lastSmsCode(phone) != null);
        type(page, "et_user_code", server.lastSmsCode(phone));
        type(page, "et_user_pwd", "phonepw4");
        click(page, "reg_compete_btn");
        assertEquals("请先阅读并勾选用户协议和隐私政策", lastToast());
        assertEquals(registers, server.requests("phone_register").size());

        click(page, "cb_register");
        click(page, "reg_compete_btn");
        // A successful register with a password does not log in; it returns to the account-login
        // page, prefilled.
        AppHost.idleUntil("account login", () -> shown(login, LoginFragmentTag.PAGE_ACCOUNT_LOGIN));
        assertEquals("成功", lastToast());
        assertFalse(login.isFinishing());

        // The account login page offers the new account with its password.
        View accountPage = page(login, LoginFragmentTag.PAGE_ACCOUNT_LOGIN);
        assertEquals(phone, text(accountPage, "reg_account_edit"));
        assertEquals("phonepw4", text(accountPage, "reg_pwd_edit"));
        // The prefilled values are submitted unchanged, so user_login must carry them.
        click(accountPage, "reg_compete_btn");
        AppHost.idleUntil("the login", login::isFinishing);
        assertEquals(phone + "|phonepw4", last("user_login").getString("uname_pwd"));
        assertLoggedIn();
    }

    @Test
    public void retrievePasswordRefusesAnUnknownPhoneAndResetsItForTheNextLogin() throws Exception {
        start();
        String phone = "13900000005";
        server.addAccount(phone, "oldpw55");
        YYXXLoginActivity login = openLogin();
        click(page(login, LoginFragmentTag.PAGE_ACCOUNT_REGISTER), "btn_account_login");
        // The forgot-password link on the account login page opens the retrieve-password page.
        click(page(login, LoginFragmentTag.PAGE_ACCOUNT_LOGIN), "tv_fofget_pwd");
        View page = page(login, LoginFragmentTag.PAGE_RETRIEVE_PASSWORD);
        View getCode = page.findViewById(AppHost.id("btn_get_code"));

        type(page, "et_user_phone", "13900000099");
        click(page, "btn_get_code");
        waitForToast("该手机号未注册");
        // An unknown phone gets a toast and no countdown, so the button stays enabled.
        assertTrue(getCode.isEnabled());

        type(page, "et_user_phone", phone);
        click(page, "btn_get_code");
        AppHost.idleUntil("the code", () -> !getCode.isEnabled());
        // The code request for a known phone uses the modify_pwd action, unlike the register
        // action of new phones.
        assertEquals("modify_pwd", last("phone_captcha").getString("action"));
        type(page, "et_user_code", server.lastSmsCode(phone));
        type(page, "et_user_pwd", "newpw55");
        click(page, "reg_compete_btn");
        // After the reset the screen returns to the account-login page, where the new password
        // must work.
        AppHost.idleUntil("account login", () -> shown(login, LoginFragmentTag.PAGE_ACCOUNT_LOGIN));
        assertEquals("成功", lastToast());

        View accountPage = page(login, LoginFragmentTag.PAGE_ACCOUNT_LOGIN);
        type(accountPage, "reg_account_edit", phone);
        type(accountPage, "reg_pwd_edit", "newpw55");
        click(accountPage, "reg_compete_btn");
        AppHost.idleUntil("the login", login::isFinishing);
        assertEquals(phone + "|newpw55", last("user_login").getString("uname_pwd"));
        assertLoggedIn();
    }

    @Test
    public void realNamePageComesFirstAndItsDismissalCompletesTheLogin() throws Exception {
        // start() fetches the server again; switching real-name on first means the game starts
        // against a server already in that mode.
        server = AppHost.server();
        server.setRealName(true);
        start();
        YYXXLoginActivity login = openLogin();
        // The register finishes the login screen, yet the game must not hear of the login until
        // the real-name page is done.
        registerOffered(login);

        Dialog dialog = AppHost.latestDialog();
        assertTrue(dialog instanceof WvPageListDialog);
        assertTrue(dialog.isShowing());
        WebView webView = dialog.findViewById(AppHost.id("wb_user_info"));
        // The real-name page is a WvPageListDialog whose WebView loaded the server's
        // /page/realname.
        assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("/page/realname"));
        // The game has not heard of the login yet, and no float is shown.
        assertTrue(heard.isEmpty());
        assertNull(floatButton());

        // The page's submit: realNameResult('1'), then zfColse().
        PageJsInteraction page = (PageJsInteraction) shadowOf(webView).getJavascriptInterface("yyrhsdk");
        page.realNameResult("1");
        page.zfColse();
        shadowOf(Looper.getMainLooper()).idle();
        // Closing the page dismisses the dialog and only then completes the login: the game hears
        // code 1 and the float shows.
        assertFalse(dialog.isShowing());
        assertLoggedIn();
    }

    @Test
    public void logoutTellsThePageReportsOfflineAndTheNextLoginOffersTheSavedAccount() throws Exception {
        start();
        // Records loginCalledAt, so the immediate logout below falls within 1.5 s of the login
        // call.
        callLogin();
        // Within 1500 ms of login the logout is refused: nothing is logged out.
        YYXXCommSdk.getInstance().logout();
        // The login screen still opens normally, and the game page has not been told of any
        // logout.
        YYXXLoginActivity login = loginScreen();
        assertFalse(pageHeard().contains("onLogout"));

        String account = registerOffered(login);
        // The session id the SDK holds; the offline report must carry the same value.
        String si = SdkLoginInfo.getInstance().rn_si;
        assertFalse(si.isEmpty());
        // Counted first, so the wait below can detect the new offline report.
        int reports = server.requests("rn_user_action").size();

        // 2 s past the login call, beyond the SDK's 1.5 s window, so this logout is accepted.
        waitPast(loginCalledAt, 2000);
        YYXXCommSdk.getInstance().logout();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pageHeard(), pageHeard().contains("\"method\":\"onLogout\""));
        assertEquals(View.GONE, floatButton().getVisibility());
        AppHost.idleUntil("the offline report", () -> server.requests("rn_user_action").size() > reports);
        JSONObject offline = last("rn_user_action");
        // bt "0" marks the offline report, sent for the session that just ended.
        assertEquals("0", offline.getString("bt"));
        assertEquals(si, offline.getString("si"));
        // Logout also cancels the heartbeat, so no task is left in the queue.
        assertEquals(-1, heartbeatDelaySeconds());

        // The next login lists the saved account; a tap logs it in with its saved password.
        YYXXLoginActivity next = openLogin();
        // With a saved account the screen opens at the saved-account list rather than the register
        // page.
        View page = page(next, LoginFragmentTag.PAGE_SWITCH_ACCOUNT_LOGIN);
        View row = page.findViewById(AppHost.id("all_item_1"));
        // The row shows the name, i.e. the part of "name|pwd" before the bar.
        assertEquals(account.substring(0, account.indexOf('|')), text(row.findViewById(AppHost.id("tv_account"))));
        // Only one account was saved, so the second row is hidden.
        assertEquals(View.GONE, page.findViewById(AppHost.id("all_item_2")).getVisibility());
        row.performClick();
        AppHost.idleUntil("the login", next::isFinishing);
        assertEquals(account, last("user_login").getString("uname_pwd"));
        assertLoggedIn();
    }

    @Test
    public void userCenterSwitchAccountLogsOutAndASavedAccountCanBeDeleted() throws Exception {
        start();
        // Registers the offered account and keeps its name for the delete confirmation below.
        String account = registerOffered(openLogin());
        String name = account.substring(0, account.indexOf('|'));
        String si = SdkLoginInfo.getInstance().rn_si;
        int reports = server.requests("rn_user_action").size();

        // The float button opens the user center, a dialog whose WebView loads /page/user_center.
        floatButton().performClick();
        Dialog dialog = AppHost.latestDialog();
        assertTrue(dialog instanceof UserCenterDialog);
        WebView webView = dialog.findViewById(AppHost.id("wb_user_info"));
        assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("/page/user_center"));

        // The page's password change is saved, and the new password is not logged.
        PageJsInteraction center = (PageJsInteraction) shadowOf(webView).getJavascriptInterface("yyrhsdk");
        // The page's password change updates the saved session. Every log line is then checked so
        // the new password never appears in one.
        center.modifyPwd("changed77");
        assertEquals("changed77", UserSessionManager.getInstance().getLocalLastSession().password);
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("changed77"));
        }

        // The page's "切换账号" button.
        center.switchAccount();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(pageHeard(), pageHeard().contains("\"method\":\"onLogout\""));
        assertEquals(View.GONE, floatButton().getVisibility());
        AppHost.idleUntil("the offline report", () -> server.requests("rn_user_action").size() > reports);
        assertEquals("0", last("rn_user_action").getString("bt"));
        assertEquals(si, last("rn_user_action").getString("si"));

        // On the next login's account list, edit mode deletes the saved account.
        View page = page(openLogin(), LoginFragmentTag.PAGE_SWITCH_ACCOUNT_LOGIN);
        ViewGroup row = page.findViewById(AppHost.id("all_item_1"));
        // Edit mode shows each row's delete button, and a delete asks for confirmation naming the
        // account.
        click(page, "ib_edit_account");
        click(row, "btn_delete");
        Dialog confirm = AppHost.latestDialog();
        assertEquals("确定删除账号：" + name, text(confirm.findViewById(AppHost.id("issure_exit"))));
        // Confirming empties the row and removes the only saved session.
        AppHost.click(confirm, "find_pwd_confirm_btn");
        assertFalse(confirm.isShowing());
        assertEquals(0, row.getChildCount());
        assertTrue(UserSessionManager.getInstance().getLocalSession().isEmpty());
        // Out of edit mode, a tap on the blank row logs nothing in.
        int logins = server.requests("user_login").size();
        // Leaves edit mode; a tap on the now-empty row must not start a login.
        click(page, "ib_edit_account");
        click(page, "all_item_1");
        // Waits 1 s past the tap to give a login request time to appear before counting.
        waitPast(clickedAt, 1000);
        assertEquals(logins, server.requests("user_login").size());
    }

    @Test
    public void aLoginAnsweredAfterTheLoginScreenIsGoneIsSavedWithoutACrash() throws Exception {
        start();
        server.addAccount("player_c1", "goodpw3");
        callLogin();
        shadowOf(Looper.getMainLooper()).idle();
        // The controller is kept so the screen can be paused, stopped and destroyed below.
        ActivityController<YYXXLoginActivity> screen = Robolectric.buildActivity(YYXXLoginActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        YYXXLoginActivity login = screen.get();
        click(page(login, LoginFragmentTag.PAGE_ACCOUNT_REGISTER), "btn_account_login");
        View page = page(login, LoginFragmentTag.PAGE_ACCOUNT_LOGIN);
        type(page, "reg_account_edit", "player_c1");
        type(page, "reg_pwd_edit", "goodpw3");

        // The user taps login, then Back, and the screen is destroyed before the answer arrives.
        page.findViewById(AppHost.id("reg_compete_btn")).performClick();
        login.onBackPressed();
        screen.pause().stop().destroy();
        // The answer still saves the session even though no screen is left to show it.
        AppHost.idleUntil("the login answer", () -> UserSessionManager.getInstance().getLocalLastSession() != null);
        assertEquals("player_c1", UserSessionManager.getInstance().getLocalLastSession().uname);
        // The game's callback heard nothing, and the answer did not crash the SDK.
        assertTrue(heard.isEmpty());
    }

    @Test
    public void accountLoginHistoryListDeletesTheAccountOfTheTappedRow() throws Exception {
        start();
        YYXXLoginActivity login = openLogin();
        // Saved while the register page is shown; the account-login page opened next reads them,
        // newest first.
        save("history_a1", "pwa111");
        save("history_b2", "pwb222");
        click(page(login, LoginFragmentTag.PAGE_ACCOUNT_REGISTER), "btn_account_login");
        View page = page(login, LoginFragmentTag.PAGE_ACCOUNT_LOGIN);
        // The last saved account is offered first.
        assertEquals("history_b2", text(page, "reg_account_edit"));

        ListView list = page.findViewById(AppHost.id("account_listview"));
        UserListAdapter adapter = (UserListAdapter) list.getAdapter();
        // The row built for history_b2 is recycled for history_a1, whose close icon is tapped.
        View row = adapter.getView(1, adapter.getView(0, null, list), list);
        assertEquals("history_a1", text(row, "history_account"));
        // Tapping the close icon of the recycled row must delete history_a1, not the account the
        // row was first built for.
        row.findViewById(AppHost.id("item_close")).performClick();

        ArrayList<UserSession> saved = UserSessionManager.getInstance().getLocalSession();
        assertEquals(1, saved.size());
        assertEquals("history_b2", saved.get(0).uname);
    }

    //=============================helpers==============================

    private static void save(String name, String password) {
        // Saves a session directly, as a past login would have left it.
        UserSession session = new UserSession();
        session.uname = name;
        session.password = password;
        UserSessionManager.getInstance().saveSession(session);
    }

    /**
     * Fetches the fake server and starts the game; every test calls this first.
     */
    private void start() throws Exception {
        server = AppHost.server();
        main = AppHost.startGame();
    }

    /** The game calls login, and the SDK's login screen opens. */
    private YYXXLoginActivity openLogin() {
        callLogin();
        return loginScreen();
    }

    private void callLogin() {
        // loginCalledAt is static, so this wait also covers a login made by the previous test.
        waitPast(loginCalledAt, 2000);
        loginCalledAt = System.currentTimeMillis();
        YYXXCommSdk.getInstance().login(main, (code, msg) -> heard.add(code + ":" + msg));
    }

    /** The login screen the SDK started, built here as the phone would. */
    private YYXXLoginActivity loginScreen() {
        // Idling lets the SDK start its screen; the intent must name YYXXLoginActivity.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(YYXXLoginActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records the started intent, so the screen is built and brought up here
        // from it.
        return Robolectric.buildActivity(YYXXLoginActivity.class, intent).setup().get();
    }

    /** Ticks the agreement and registers the name and password the page offers: "name|pwd". */
    private String registerOffered(YYXXLoginActivity login) {
        View page = page(login, LoginFragmentTag.PAGE_ACCOUNT_REGISTER);
        // Read before submitting, since a successful register finishes the screen.
        String account = text(page, "reg_account_edit") + "|" + text(page, "reg_pwd_edit");
        click(page, "cb_register");
        click(page, "reg_compete_btn");
        AppHost.idleUntil("the register", login::isFinishing);
        return account;
    }

    /** The game heard code 1 with the session's token, and the float button shows. */
    private void assertLoggedIn() {
        // The token must be non-empty, so a bare "1:" answer would not pass as a login.
        assertFalse(SdkLoginInfo.getInstance().token.isEmpty());
        assertEquals("1:" + SdkLoginInfo.getInstance().token, last());
        assertEquals(View.VISIBLE, floatButton().getVisibility());
    }

    private static boolean shown(YYXXLoginActivity login, String tag) {
        Fragment fragment = login.getSupportFragmentManager().findFragmentByTag(tag);
        // A fragment counts as shown only if it exists, has a view and is not hidden.
        return fragment != null && fragment.getView() != null && !fragment.isHidden();
    }

    /** The login screen's page now shown. */
    private static View page(YYXXLoginActivity login, String tag) {
        // Idles first so a page switch posted by a tap has taken effect.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tag + " shown", shown(login, tag));
        return login.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private static void type(View page, String id, String text) {
        ((EditText) page.findViewById(AppHost.id(id))).setText(text);
    }

    private void click(View page, String id) {
        // Recorded before the tap, so waitPast measures from the tap itself.
        clickedAt = System.currentTimeMillis();
        page.findViewById(AppHost.id(id)).performClick();
        // Idling runs the work the tap posted before the test reads the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View page, String id) {
        return text(page.findViewById(AppHost.id(id)));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The float button FloatViewManager put on the game screen, or null. */
    private ImageView floatButton() {
        // Returns the first ImageView child of the game window's decor view, where the float
        // button is added.
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof ImageView) {
                return (ImageView) decor.getChildAt(i);
            }
        }
        return null;
    }

    private String pageHeard() {
        WebView webView = main.findViewById(AppHost.id("webView"));
        // String.valueOf turns a missing script into "null", so contains() can be called without a
        // null check.
        return String.valueOf(shadowOf(webView).getLastEvaluatedJavascript());
    }

    private String last() {
        // Null when the game has heard nothing yet, so assertEquals fails with a clear message
        // instead of throwing.
        return heard.isEmpty() ? null : heard.get(heard.size() - 1);
    }

    private JSONObject last(String route) {
        List<JSONObject> requests = server.requests(route);
        // Fails with the route's name when the server got no such request.
        assertFalse("no " + route, requests.isEmpty());
        return requests.get(requests.size() - 1);
    }

    /** The SDK's own toasts (TosUtil) carry their text in a custom view. */
    private static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        // The text is read from the custom view's toast_text; null when no toast has been shown.
        return toast == null ? null : text(toast.getView().findViewById(AppHost.id("toast_text")));
    }

    private static void waitForToast(String text) {
        AppHost.idleUntil("the toast " + text, () -> text.equals(lastToast()));
    }

    /** The screens drop a tap within 2 s of the last, the SDK a login or logout within 1.5 s of login: real time. */
    private static void waitPast(long since, long millis) {
        // Idles the looper until the given real time has passed since the recorded moment.
        AppHost.idleUntil(millis + " ms", () -> System.currentTimeMillis() - since >= millis);
    }

    /** Seconds to the next scheduled heartbeat, or -1 when none is scheduled. */
    private static long heartbeatDelaySeconds() throws Exception {
        // No worker means no heartbeat was ever scheduled.
        ScheduledWorker worker = SdkPlatformImpl.sScheduledWorker;
        if (worker == null) {
            return -1;
        }
        // The worker's private executor is read by reflection to reach its task queue.
        Field field = ScheduledWorker.class.getDeclaredField("mExecutor");
        field.setAccessible(true);
        ScheduledThreadPoolExecutor executor = (ScheduledThreadPoolExecutor) field.get(worker);
        // More than one queued task would mean a second heartbeat was scheduled alongside the
        // first.
        assertTrue(executor.getQueue().size() <= 1);
        Runnable task = executor.getQueue().peek();
        // getDelay truncates to whole seconds; an empty queue also gives -1.
        return task == null ? -1 : ((Delayed) task).getDelay(TimeUnit.SECONDS);
    }
}
