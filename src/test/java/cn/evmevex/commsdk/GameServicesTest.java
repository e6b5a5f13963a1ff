/*
 * Drives one started game through the SDK's runtime services in a single test. The services
 * covered are the reservation query before and after login, a password login through the SDK's own
 * login screen, role reports and data points checked on the fake server, permission requests,
 * OAID, lifecycle forwarding to the game page's WebView, and link sharing. Every step uses the one
 * process-wide SDK instance, the fake server in AppHost and the loginAt time, so the order of the
 * helper calls matters. A recording ad channel is put into AdvertiseManager by reflection before
 * any SDK call, so later steps can assert exactly what reached it.
 */
package cn.evmevex.commsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import cn.evmevex.commsdk.base.YYXXCommSdk;
import cn.evmevex.commsdk.base.entity.ResultInfo;
import cn.evmevex.commsdk.base.entity.SdkRoleInfo;
import cn.evmevex.commsdk.base.entity.ShareSdkInfo;
import cn.evmevex.commsdk.base.internal.ICallback;
import cn.evmevex.commsdk.core.utils.MMKVUtils;
import cn.evmevex.commsdk.core.utils.ResourceUtil;
import cn.evmevex.commsdk.merge.platform.advertisement.Advertise;
import cn.evmevex.commsdk.merge.platform.advertisement.AdvertiseManager;
import cn.evmevex.commsdk.merge.platform.view.LoginFragmentTag;
import cn.evmevex.commsdk.merge.platform.view.YYXXLoginActivity;

import com.msa.deviceid.DeviceIdSdk;
import com.taltazo.fumo.AppHost;
import com.taltazo.fumo.FumoMainActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/**
 * The services the game uses once it runs. The SDK initializes once per
 * process (a second start is refused), so one test starts the game and uses each service in turn.
 */
@RunWith(RobolectricTestRunner.class)
public class GameServicesTest {

    /**
     * The account registered on the fake server; each role report the server records must carry it
     * as uname.
     */
    private static final String UNAME = "player01";

    /**
     * Wall-clock time taken just after the game's login call; the reservation step waits until
     * 1500 ms have passed since it.
     */
    private long loginAt;

    /**
     * Kept as one method because a second SDK start is refused; each helper runs on the state the
     * previous one left behind.
     */
    @Test
    public void roleInfoEventsPermissionsReservationAndShare() throws Exception {
        FumoMainActivity main = AppHost.startGame();
        // Installed first so the game event and the permission results forwarded later land in
        // ad.calls and nowhere else.
        RecordingAdvertise ad = installAdvertise(main);

        // Logged out, the reservation query answers -1.
        assertEquals("-1 用户未登录，无法提供预约查询。", queryReservation(main));
        // Must come before the other steps: the role reports, the login data point and the
        // logged-in reservation answers all need a session.
        login(main, "secret01");

        roleInfoGameEventAndDataPoints(main, ad);
        permissions(main, ad);
        reservationOaidAndLifecycle(main);
        share(main);
    }

    /** Role reports, the game event forwarded to the ad channel, data points sent once. */
    private void roleInfoGameEventAndDataPoints(FumoMainActivity main, RecordingAdvertise ad) throws Exception {
        YYXXCommSdk sdk = YYXXCommSdk.getInstance();
        // Not sent: a level-up, a role without its power, a create time in milliseconds.
        sdk.uploadRoleInfo(main, "roleUpgrade", role("52000", "1700000000"));
        sdk.uploadRoleInfo(main, "createRole", role(null, "1700000000"));
        sdk.uploadRoleInfo(main, "createRole", role("52000", "1700000000000"));
        shadowOf(Looper.getMainLooper()).idle();
        // The main looper is idled first so the toast the SDK posted is shown; it names the format
        // error, raised by the 13-digit create time.
        assertEquals(main.getString(ResourceUtil.getStringId(main, "yyxx_comm_ctime_format_error")), ShadowToast.getTextOfLatestToast());

        // The login's data point was confirmed, so the event report does not send it again.
        AppHost.idleUntil("the login data point confirmed", () -> MMKVUtils.pointKV.getBoolean("app_login_success", false));
        JSONObject params = new JSONObject().put("level", 12);
        sdk.reportGameEvent(main, "level_up", params);
        // An exact one-element list proves that none of the three refused role reports reached the
        // ad channel, and that the params arrive as the JSONObject's text.
        assertEquals(List.of("event level_up {\"level\":12}"), ad.calls);

        sdk.uploadRoleInfo(main, "createRole", role("52000", "1700000000"));
        sdk.uploadRoleInfo(main, "enterGame", role("52000", "1700000000"));
        // Reports and data points arrive asynchronously, so the wait covers both reports and one
        // create-role and one enter-game point.
        AppHost.idleUntil("the role reports", () -> AppHost.server.requests("report_role_info").size() >= 2
                && points("app_create_role") == 1 && points("app_enter_game") == 1);
        List<String> reports = new ArrayList<>();
        for (JSONObject report : AppHost.server.requests("report_role_info")) {
            reports.add(report.getString("report_role_type") + " " + report.getString("uname")
                    + " power " + report.getString("role_power") + " vip " + report.getString("vip_level"));
        }
        // Natural ordering makes the check independent of arrival order; "createRole…" sorts
        // before "enterGame…".
        reports.sort(null);
        assertEquals(List.of("createRole player01 power 52000 vip 3", "enterGame player01 power 52000 vip 3"), reports);
        // Still exactly one login point after the reports and the event, so none of them sent it
        // again.
        assertEquals(1, points("app_login_success"));
    }

    /** Permission requests (plain, denied, with a tip) and the results the game hands on. */
    private void permissions(FumoMainActivity main, RecordingAdvertise ad) {
        List<String> answers = new ArrayList<>();
        // Each answer is recorded as "code msg", where code 1 means granted and -1 denied.
        ICallback callback = (code, msg) -> answers.add(code + " " + msg);
        YYXXCommSdk sdk = YYXXCommSdk.getInstance();
        sdk.requestPermission(main, null, List.of(Manifest.permission.CAMERA), callback);
        AppHost.answerPermissions(main, true);
        sdk.requestPermission(main, null, List.of(Manifest.permission.RECORD_AUDIO), callback);
        AppHost.answerPermissions(main, false);
        // With a tip, the request starts when the tip is confirmed.
        Intent lastStarted = shadowOf(main).peekNextStartedActivity();
        sdk.requestPermission(main, "添加好友需要读取通讯录", List.of(Manifest.permission.READ_CONTACTS), callback);
        assertSame(lastStarted, shadowOf(main).peekNextStartedActivity());
        AppHost.click(AppHost.latestDialog(), "confirm");
        AppHost.answerPermissions(main, true);
        // Answers come in request order, and each message is JSON listing the requested
        // permissions.
        assertEquals(List.of(
                "1 {\"permissions\":[\"android.permission.CAMERA\"]}",
                "-1 {\"permissions\":[\"android.permission.RECORD_AUDIO\"]}",
                "1 {\"permissions\":[\"android.permission.READ_CONTACTS\"]}"), answers);

        // The results the game's activity receives reach the ad channel.
        main.onRequestPermissionsResult(7, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Request code 7 passes through unchanged, and 0 is the value of PERMISSION_GRANTED as
        // printed by Arrays.toString.
        assertEquals("permissions 7 [android.permission.CAMERA] [0]", ad.calls.get(ad.calls.size() - 1));
    }

    /** Logged in: reservation query, OAID, lifecycle forwarded to the page. */
    private void reservationOaidAndLifecycle(FumoMainActivity main) {
        // The SDK drops a query made within 1.5 s of a login.
        AppHost.idleUntil("1.5 s after the login", () -> System.currentTimeMillis() - loginAt >= 1500);
        // With no appointment the answer is code -1 with message "0". After addAppointment for
        // this user the answer is code 1 with the appointment value "66".
        assertEquals("-1 0", queryReservation(main));
        AppHost.server.addAppointment(UNAME, "66");
        assertEquals("1 66", queryReservation(main));

        // A one-element array lets the lambda store the device OAID so it can be compared with the
        // value the SDK returns.
        String[] deviceOaid = new String[1];
        DeviceIdSdk.requestIds(main, (supported, oaid) -> deviceOaid[0] = oaid);
        assertEquals(deviceOaid[0], YYXXCommSdk.getInstance().getOaid());

        WebView webView = main.findViewById(AppHost.id("webView"));
        // Instrumentation runs the activity's pause and resume callbacks. Idling then lets the
        // forwarded call reach the WebView, whose last evaluated script must name the matching
        // method.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("\"method\":\"onPause\""));
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
        shadowOf(Looper.getMainLooper()).idle();
        js = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("\"method\":\"onResume\""));
    }

    /** Link shares to an app not installed, then to WeChat, done and cancelled. */
    private void share(FumoMainActivity main) throws Exception {
        List<Integer> codes = new ArrayList<>();
        // Only the result codes are kept; the last assertion checks them against the three shares
        // in order.
        ICallback callback = (code, msg) -> codes.add(code);
        YYXXCommSdk sdk = YYXXCommSdk.getInstance();
        // No activity is registered for this target's package, so the first answer is
        // CODE_APP_NOT_INSTALL.
        sdk.shareToSdk(main, link(ShareSdkInfo.SHARE_URL_TO_QQ), callback);

        // Registering a ResolveInfo for ACTION_SEND text/plain in this package makes the package
        // manager report the app as installed for the next two shares.
        ResolveInfo wechat = new ResolveInfo();
        wechat.activityInfo = new ActivityInfo();
        wechat.activityInfo.name = "com.tencent.mm.ShareActivity";
        wechat.activityInfo.packageName = "com.tencent.mm";
        wechat.activityInfo.applicationInfo = new ApplicationInfo();
        wechat.activityInfo.applicationInfo.packageName = "com.tencent.mm";
        shadowOf(AppHost.app().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setPackage("com.tencent.mm").setType("text/plain"), wechat);
        sdk.shareToSdk(main, link(ShareSdkInfo.SHARE_URL_TO_WECHAT), callback);
        // The share is started for a result. Its EXTRA_TEXT is the description, a space and the
        // action URL.
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("com.tencent.mm", started.getPackage());
        assertEquals("一起来玩 https://game.example/invite?c=42", started.getStringExtra(Intent.EXTRA_TEXT));
        // Returning RESULT_OK for that intent yields CODE_SUCCESS; the next share returns
        // RESULT_CANCELED and yields CODE_CANCEL.
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, null);
        sdk.shareToSdk(main, link(ShareSdkInfo.SHARE_URL_TO_WECHAT_MOMENTS), callback);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(ResultInfo.CODE_APP_NOT_INSTALL, ResultInfo.CODE_SUCCESS, ResultInfo.CODE_CANCEL), codes);
    }

    /** The game's login, then the account-login page reached from the first page's link. */
    private void login(FumoMainActivity main, String pwd) {
        // The account must exist on the fake server before the login page submits it.
        AppHost.server.addAccount(UNAME, pwd);
        List<Integer> codes = new ArrayList<>();
        YYXXCommSdk.getInstance().login(main, (code, msg) -> codes.add(code));
        // Taken right after the call so the later 1.5 s wait is measured from the login.
        loginAt = System.currentTimeMillis();
        // Robolectric only records the activity the SDK starts, so the login screen is built here
        // from that intent.
        YYXXLoginActivity login = Robolectric.buildActivity(YYXXLoginActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The first page's link switches the screen to the account-login fragment, which is looked
        // up by its tag after idling.
        login.findViewById(AppHost.id("btn_account_login")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View page = login.getSupportFragmentManager().findFragmentByTag(LoginFragmentTag.PAGE_ACCOUNT_LOGIN).getView();
        ((EditText) page.findViewById(AppHost.id("reg_account_edit"))).setText(UNAME);
        ((EditText) page.findViewById(AppHost.id("reg_pwd_edit"))).setText(pwd);
        page.findViewById(AppHost.id("reg_compete_btn")).performClick();
        // The login answer comes back asynchronously; a single code 1 means it succeeded once.
        AppHost.idleUntil("the login result", () -> !codes.isEmpty());
        assertEquals(List.of(1), codes);
    }

    /**
     * Blocks until the first answer arrives and returns it as "code msg".
     */
    private static String queryReservation(FumoMainActivity main) {
        List<String> answers = new ArrayList<>();
        YYXXCommSdk.getInstance().queryIsReservationUser(main, (code, msg) -> answers.add(code + " " + msg));
        AppHost.idleUntil("the reservation answer", () -> !answers.isEmpty());
        return answers.get(0);
    }

    private static long points(String name) {
        // optString gives "" for an event without "pn", so such events simply don't count.
        return AppHost.server.events().stream().filter(e -> name.equals(e.optString("pn"))).count();
    }

    /**
     * Fixed role fields with power and create time varied per call; vip "3" and power "52000"
     * reappear in the server reports.
     */
    private static SdkRoleInfo role(String power, String createTime) {
        SdkRoleInfo role = new SdkRoleInfo();
        role.setRoleId("r1001");
        role.setRoleName("剑客");
        role.setRoleLevel("12");
        role.setGender("1");
        role.setServerId("s1");
        role.setServerName("一服");
        role.setHasGold("300");
        role.setVipLevel("3");
        role.setRolePower(power);
        role.setRoleCreateTime(createTime);
        role.setReincarnationCount("0");
        return role;
    }

    /**
     * A link share with fixed text and URL; only the target type varies.
     */
    private static ShareSdkInfo link(int shareType) {
        ShareSdkInfo info = new ShareSdkInfo();
        info.setShareType(shareType);
        info.setTitle("邀请");
        info.setDescription("一起来玩");
        info.setActionUrl("https://game.example/invite?c=42");
        return info;
    }

    /**
     * Replaces the private advertise field of the default manager by reflection, so the SDK's own
     * calls reach the recorder.
     */
    private static RecordingAdvertise installAdvertise(Context context) throws Exception {
        RecordingAdvertise ad = new RecordingAdvertise();
        Field field = AdvertiseManager.class.getDeclaredField("advertise");
        field.setAccessible(true);
        field.set(AdvertiseManager.defaultManager(context), ad);
        return ad;
    }

    /** Test double of the ad channel, which none is configured here: records what reaches it. */
    private static final class RecordingAdvertise extends Advertise {
        /**
         * Every call that reaches the channel, in arrival order, as one formatted string each.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void reportAdEvent(String eventName, JSONObject params) {
            // params is formatted with JSONObject.toString, so {"level":12} appears as written.
            calls.add("event " + eventName + " " + params);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
            // Arrays are formatted with Arrays.toString, e.g. "[android.permission.CAMERA] [0]".
            calls.add("permissions " + requestCode + " " + Arrays.toString(permissions) + " " + Arrays.toString(results));
        }
    }
}
