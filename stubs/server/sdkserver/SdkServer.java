package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the channel SDK's server (the real one can't be had here). It listens on
 * 127.0.0.1: POST /sdk takes the request JSON (passed through unencrypted by the native
 * stand-in) and answers {"code","msg","data"} by its route_path, code 1 on success; POST
 * /event-record takes the data points {"p": base64 of {"row","data"}, "ts"} and answers code 0;
 * GET /page/&lt;name&gt; serves the small web pages the SDK opens. Accounts, SMS codes, sessions,
 * orders, requests and events are kept in memory.
 */
public class SdkServer {

    /** The port the app's config points at. */
    public static final int PORT = 18780;

    private final HttpServer http;
    private final String pageUrl;
    private final Random random = new Random();
    /**
     * All of this state is held only in memory, so each start of the server begins with no
     * accounts, codes, sessions, orders or events.
     */
    private final Map<String, String> accounts = new HashMap<>();     // uname → password (null for channel accounts)
    private final Map<String, String> channelUids = new HashMap<>();  // uname → channel uid
    private final Map<String, String> smsCodes = new HashMap<>();     // phone → last code sent
    private final Map<String, String> sessions = new HashMap<>();     // login_token → uname
    private final Map<String, String> onlines = new HashMap<>();      // rn_si → uname
    private final Map<String, JSONObject> orders = new HashMap<>();   // order_id → order
    private final Map<String, String> appointments = new HashMap<>(); // uname → invite amount
    private final List<JSONObject> requests = new ArrayList<>();
    private final List<JSONObject> events = new ArrayList<>();
    private boolean realName;
    private int orderSeq;

    private SdkServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pageUrl = "http://127.0.0.1:" + port + "/page/";
        http.createContext("/sdk", ex -> send(ex, 200, "text/plain", sdk(read(ex))));
        http.createContext("/event-record", ex -> send(ex, 200, "application/json", eventRecord(read(ex))));
        http.createContext("/page/", this::page);
    }

    public static SdkServer start(int port) throws IOException {
        SdkServer server = new SdkServer(port);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** Runs the server on the given port (default {@link #PORT}) until the process ends. */
    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
    }

    /** The SDK requests received with this route_path, oldest first. */
    public synchronized List<JSONObject> requests(String route) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject req : requests) {
            if (route.equals(req.optString("route_path"))) {
                list.add(req);
            }
        }
        return list;
    }

    /** The data points received ({"pn","pv"} each), oldest first. */
    public synchronized List<JSONObject> events() {
        return new ArrayList<>(events);
    }

    /** The last code sent to this phone, as the phone would receive it; null if none. */
    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Marks the order paid, as the pay provider would; false for an unknown order. */
    public synchronized boolean payOrder(String orderId) throws JSONException {
        JSONObject order = orders.get(orderId);
        if (order == null) {
            return false;
        }
        order.put("order_status", 1);
        return true;
    }

    /** Registers an account, as an earlier registration would have. */
    public synchronized void addAccount(String uname, String pwd) {
        accounts.put(uname, pwd);
    }

    /** Records a reservation of this user with its invite amount. */
    public synchronized void addAppointment(String uname, String inviteAmount) {
        appointments.put(uname, inviteAmount);
    }

    /** Turns real-name verification on (bswitch bit 0, and an authentication page at login). */
    public synchronized void setRealName(boolean on) {
        realName = on;
    }

    private synchronized String sdk(String body) {
        try {
            JSONObject req = new JSONObject(body);
            requests.add(req);
            switch (req.optString("route_path")) {
                case "activate": return activate(req);
                case "agreement_init": return agreementInit(req);
                case "user_login": return userLogin(req);
                case "fast_register": return fastRegister(req);
                case "phone_captcha": return phoneCaptcha(req);
                case "phone_sms_login": return phoneSmsLogin(req);
                case "phone_register": return phoneRegister(req);
                case "phone_reset_pwd": return phoneResetPwd(req);
                case "channel_login": return channelLogin(req);
                case "recharge_init": return rechargeInit(req);
                case "order_query": return orderQuery(req);
                case "report_role_info": return reportRoleInfo(req);
                case "rn_user_action": return userAction(req);
                case "appointment_query": return appointmentQuery(req);
                default: return fail("未知接口");
            }
        } catch (JSONException e) {
            return fail("请求数据无法解析");
        }
    }

    private String activate(JSONObject req) throws JSONException {
        if (req.optString("ifa").isEmpty()) {
            return fail("设备信息缺失");
        }
        JSONObject links = new JSONObject()
                .put("agreement_privacy", pageUrl + "privacy")
                .put("agreement_user", pageUrl + "user_agreement")
                .put("service_center", pageUrl + "service");
        // bswitch bits: 0 real name, 1 float button, 3 customer service.
        return ok(new JSONObject()
                .put("sdk_login", 1)
                .put("bswitch", realName ? 11 : 10)
                .put("rn_bh", 60)
                .put("access_token", newToken())
                .put("reg_tabs", new JSONArray().put("account").put("phone"))
                .put("links", links));
    }

    private String agreementInit(JSONObject req) throws JSONException {
        if (req.optString("game_code").isEmpty()) {
            return fail("游戏参数缺失");
        }
        return ok(new JSONObject().put("agreement_url", pageUrl + "agreement"));
    }

    private String userLogin(JSONObject req) throws JSONException {
        String uname;
        if (req.has("uname_pwd")) {
            String[] p = split(req.optString("uname_pwd"));
            if (p == null || !p[1].equals(accounts.get(p[0]))) {
                return fail("账号或密码错误");
            }
            uname = p[0];
        } else {
            uname = sessions.get(req.optString("login_token"));
            if (uname == null) {
                return fail("登录已失效，请重新登录");
            }
        }
        return ok(login(uname));
    }

    private String fastRegister(JSONObject req) throws JSONException {
        String[] p = split(req.optString("uname_pwd"));
        if (p == null) {
            return fail("账号或密码不能为空");
        }
        if (accounts.containsKey(p[0])) {
            return fail("账号已存在");
        }
        accounts.put(p[0], p[1]);
        return ok(login(p[0]));
    }

    private String phoneCaptcha(JSONObject req) throws JSONException {
        String phone = req.optString("phone");
        if (!phone.matches("1\\d{10}")) {
            return fail("手机号格式错误");
        }
        if ("modify_pwd".equals(req.optString("action")) && !accounts.containsKey(phone)) {
            return fail("该手机号未注册");
        }
        // No SMS goes out. The six-digit code is only stored, and lastSmsCode hands it to a test
        // in place of the phone. A second request for the same phone overwrites the earlier code.
        smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
        return result(1, "验证码已发送", new JSONObject());
    }

    private String phoneSmsLogin(JSONObject req) throws JSONException {
        String phone = req.optString("phone");
        if (!smsMatches(phone, req.optString("sms"))) {
            return fail("验证码错误");
        }
        // A new phone keeps its code: the password step sends it again with phone_register.
        if (!accounts.containsKey(phone)) {
            return ok(new JSONObject().put("new_user", 1));
        }
        smsCodes.remove(phone);
        return ok(login(phone).put("new_user", 0));
    }

    private String phoneRegister(JSONObject req) throws JSONException {
        String[] p = split(req.optString("uname_pwd"));
        if (p == null) {
            return fail("手机号或密码不能为空");
        }
        if (!smsMatches(p[0], req.optString("sms"))) {
            return fail("验证码错误");
        }
        if (accounts.containsKey(p[0])) {
            return fail("该手机号已注册");
        }
        smsCodes.remove(p[0]);
        accounts.put(p[0], p[1]);
        return ok(login(p[0]));
    }

    private String phoneResetPwd(JSONObject req) throws JSONException {
        // "phone|pwd|sms"
        String s = req.optString("phone_pwd");
        int i = s.indexOf('|');
        int j = s.lastIndexOf('|');
        if (i <= 0 || j <= i + 1 || j == s.length() - 1) {
            return fail("手机号、密码或验证码不能为空");
        }
        String phone = s.substring(0, i);
        if (!accounts.containsKey(phone)) {
            return fail("该手机号未注册");
        }
        if (!smsMatches(phone, s.substring(j + 1))) {
            return fail("验证码错误");
        }
        smsCodes.remove(phone);
        accounts.put(phone, s.substring(i + 1, j));
        return ok(new JSONObject());
    }

    private String channelLogin(JSONObject req) throws JSONException {
        JSONObject params;
        try {
            params = new JSONObject(req.optString("sdk_params"));
        } catch (JSONException e) {
            return fail("渠道参数错误");
        }
        String uid = params.optString("uid");
        // Any non-empty uid and session pass this check. Neither is sent anywhere to be verified.
        if (uid.isEmpty() || params.optString("session").isEmpty()) {
            return fail("渠道登录校验失败");
        }
        String uname = "ch_" + uid;
        if (!accounts.containsKey(uname)) {
            accounts.put(uname, null);
            channelUids.put(uname, uid);
        }
        return ok(login(uname));
    }

    private String rechargeInit(JSONObject req) throws JSONException {
        if (!accounts.containsKey(req.optString("uname"))) {
            return fail("用户未登录");
        }
        if (req.optString("cp_order_id").isEmpty() || req.optString("money").isEmpty()) {
            return fail("订单参数错误");
        }
        String orderId = System.currentTimeMillis() + String.format("%04d", ++orderSeq);
        // A new order stays at order_status 0 until a test calls payOrder. Nothing here takes a
        // payment.
        orders.put(orderId, new JSONObject(req.toString()).put("order_id", orderId).put("order_status", 0));
        return ok(new JSONObject()
                .put("order_id", orderId)
                .put("query_params", "order_id=" + orderId)
                .put("pay_web_url", pageUrl + "pay?order_id=" + orderId)
                .put("sdk_pay", 1)
                .put("3rdext", ""));
    }

    private String orderQuery(JSONObject req) throws JSONException {
        JSONObject order = orders.get(req.optString("order_id"));
        if (order == null) {
            return fail("订单不存在");
        }
        return ok(new JSONObject()
                .put("order_id", order.getString("order_id"))
                .put("order_status", order.getInt("order_status")));
    }

    private String reportRoleInfo(JSONObject req) throws JSONException {
        if (!accounts.containsKey(req.optString("uname"))) {
            return fail("用户未登录");
        }
        if (req.optString("role_id").isEmpty()) {
            return fail("角色信息缺失");
        }
        return ok(new JSONObject());
    }

    private String userAction(JSONObject req) throws JSONException {
        if (!onlines.containsKey(req.optString("si"))) {
            return fail("会话无效");
        }
        return ok(new JSONObject());
    }

    private String appointmentQuery(JSONObject req) throws JSONException {
        String uname = req.optString("uname");
        if (!accounts.containsKey(uname)) {
            return fail("用户不存在");
        }
        String amount = appointments.get(uname);
        return ok(new JSONObject()
                .put("is_appointment", amount != null ? 1 : 0)
                .put("invite_amount", amount != null ? amount : "0"));
    }

    /** Opens a session for the account and answers the login data SdkLoginInfo reads. */
    private JSONObject login(String uname) throws JSONException {
        String loginToken = newToken();
        String si = newToken();
        // Sessions are never removed, so a login_token keeps working for user_login until the
        // server stops.
        sessions.put(loginToken, uname);
        onlines.put(si, uname);
        // An empty authentication means verified.
        JSONObject links = new JSONObject()
                .put("user_center", pageUrl + "user_center")
                .put("authentication", realName ? pageUrl + "realname" : "");
        JSONObject data = new JSONObject()
                .put("uname", uname)
                .put("login_token", loginToken)
                .put("token", newToken())
                .put("rn_si", si)
                .put("links", links);
        if (channelUids.containsKey(uname)) {
            data.put("channel_uid", channelUids.get(uname));
        }
        return data;
    }

    private synchronized String eventRecord(String body) {
        try {
            JSONObject req = new JSONObject(body);
            byte[] bytes = Base64.getMimeDecoder().decode(req.getString("p"));
            JSONObject record = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
            JSONArray data = record.getJSONArray("data");
            if (req.getString("ts").isEmpty() || record.getInt("row") != data.length()) {
                return result(-1, "数据不完整", new JSONObject());
            }
            for (int i = 0; i < data.length(); i++) {
                events.add(data.getJSONObject(i));
            }
            return result(0, "ok", new JSONObject());
        } catch (JSONException | IllegalArgumentException e) {
            return result(-1, "数据无法解析", new JSONObject());
        }
    }

    private void page(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/page/".length());
        String query = ex.getRequestURI().getQuery();
        String body;
        switch (name) {
            case "agreement":
            case "privacy":
                body = "<h3>隐私协议</h3><p>我们仅为提供游戏服务收集必要的设备信息。</p>";
                break;
            case "user_agreement":
                body = "<h3>用户协议</h3><p>使用本服务即表示同意本协议。</p>";
                break;
            case "service":
                body = "<h3>客服中心</h3><p>如有问题请联系客服。</p>";
                break;
            case "user_center":
                body = "<h3>用户中心</h3><button onclick=\"yyrhsdk.switchAccount()\">切换账号</button>";
                break;
            case "realname":
                // The submit button reports the fixed result '1' whatever is typed. The name and
                // ID fields are never read.
                body = "<h3>实名认证</h3><input id=\"n\" placeholder=\"姓名\"><input id=\"c\" placeholder=\"身份证号\">"
                        + "<button onclick=\"yyrhsdk.realNameResult('1');yyrhsdk.zfColse()\">提交</button>";
                break;
            case "pay":
                body = payPage(query);
                break;
            default:
                body = null;
                break;
        }
        if (body == null) {
            send(ex, 404, "text/plain", "页面不存在");
        } else {
            send(ex, 200, "text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>");
        }
    }

    /** The pay page of an order: it hands the order id to the SDK (zfOrder); null for an unknown order. */
    private synchronized String payPage(String query) {
        String orderId = query != null && query.startsWith("order_id=") ? query.substring(9) : "";
        if (!orders.containsKey(orderId)) {
            return null;
        }
        return "<h3>支付订单 " + orderId + "</h3><button onclick=\"yyrhsdk.zfColse()\">关闭</button>"
                + "<script>yyrhsdk.zfOrder('" + orderId + "')</script>";
    }

    private boolean smsMatches(String phone, String sms) {
        String code = smsCodes.get(phone);
        return code != null && code.equals(sms);
    }

    /** Splits "name|pwd" at the first '|'; null when either part is empty. */
    private static String[] split(String s) {
        int i = s.indexOf('|');
        if (i <= 0 || i == s.length() - 1) {
            return null;
        }
        return new String[]{s.substring(0, i), s.substring(i + 1)};
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String ok(JSONObject data) {
        return result(1, "成功", data);
    }

    private static String fail(String msg) {
        return result(-1, msg, "");
    }

    private static String result(int code, String msg, Object data) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("code", code);
        map.put("msg", msg);
        map.put("data", data);
        return new JSONObject(map).toString();
    }

    private static String read(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + ";charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
