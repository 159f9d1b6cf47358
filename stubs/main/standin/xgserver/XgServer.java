/*
 * Stand-in for the XG SDK server (the sign-in and billing service the com.xg.sdk client talks to
 * at BASE_URL from res/raw/x_params). A plain in-memory server on loopback: it checks each
 * request's sign (md5 of the sorted non-empty params + "&key=" + app key, upper case), keeps users,
 * tokens, SMS codes, real names, online time and orders, prints each SMS it would send as
 * "sms: <phone> <code>", serves plain pages for the web views, and leaves orders unpaid.
 */
package standin.xgserver;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Clock;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Function;

public class XgServer {

    // Settings the runner and the tests may change at any time; /user/init hands them out.
    public volatile boolean realNameCheck;             // config.realNameCheckEnabled
    public volatile boolean realNameOnLogin;           // config.realNameForceOnLogin
    public volatile boolean realNameOnPay;             // config.realNameForceOnPay
    public volatile boolean antiAddiction;             // game.preventIndulgeStatus
    public volatile boolean payOpen = true;            // game.payState
    public volatile String payMethods = "weixin,alipay,union"; // open ones of weixin, alipay, union, xcoin
    public volatile boolean weixinH5;                  // config.weixinH5: WeChat pays through its H5 page
    public volatile boolean payWithPlugin;             // config.payWithPlugin: pay goes through the pay plugin APK
    public volatile int versionCode;                   // above the app's versionCode = newer version offered
    public volatile String versionName = "";
    public volatile boolean forceUpdate;
    public volatile String servicePhone = "400-000-0000";
    public volatile String serviceQQ = "10000";
    public volatile long tokenSeconds = 7200;
    public volatile Clock clock = Clock.systemDefaultZone(); // days, night, weekends, expiries

    private static final int XCOIN_RATIO = 10;         // X币 per yuan
    private static final long SMS_SECONDS = 600;
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    private static class User {
        String openId, name, password = "", phone = "", realName = "", deviceID = "";
        int age, visitor;
        long coins;
    }

    private static class Order {
        String id, uid, transid = "", extra;
        int payType, orderType, price, state;
        LocalDate paidOn;
    }

    private static class Online {
        LocalDate day;
        long seconds;
        Instant since;
    }

    private final String appId;
    private final String appKey;
    private final Random random = new Random();
    private final Map<String, Function<Map<String, String>, Map<String, Object>>> routes = new HashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> tokenUser = new HashMap<>();
    private final Map<String, Instant> tokenExpiry = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Instant> smsExpiry = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, Online> online = new HashMap<>();
    private Map<String, String> lastSubmit;
    private int nextId = 10001;
    private HttpServer http;
    private String base;

    /** appId and appKey are the game's XG_APPID and XG_APPKEY, the ones the client signs with. */
    public XgServer(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
        routes.put("/user/init", p -> init());
        routes.put("/user/updateDevice", p -> ok());
        routes.put("/user/login", this::login);
        routes.put("/user/tokenLogin", this::tokenLogin);
        routes.put("/user/visitor/login", this::visitorLogin);
        routes.put("/user/register", this::register);
        routes.put("/user/registeronekey", this::registerOnekey);
        routes.put("/user/refreshToken", this::refreshToken);
        routes.put("/user/submit", this::submit);
        routes.put("/user/real", this::real);
        routes.put("/user/bind", this::bind);
        routes.put("/user/checksmscode", p -> checkCode(p.get("phone"), p.get("code"), false) ? ok() : fail("验证码错误"));
        routes.put("/user/forget", this::forget);
        routes.put("/user/check", this::check);
        routes.put("/user/sms", this::sms);
        routes.put("/user/visitor/bind", this::visitorBind);
        routes.put("/user/onlineStart", p -> online(p, 1));
        routes.put("/user/onlineStop", p -> online(p, -1));
        routes.put("/user/onlineQuery", p -> online(p, 0));
        routes.put("/order/create", this::createOrder);
        routes.put("/order/query", this::queryOrder);
    }

    /** Listens on 127.0.0.1:port (0 = any free port). */
    public synchronized void start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** Test-only: what the billing service would record after a real payment. */
    public synchronized boolean markPaid(String orderId) {
        Order o = orders.get(orderId);
        if (o == null || o.state == 1) {
            return false;
        }
        o.state = 1;
        o.transid = "T" + o.id;
        o.paidOn = LocalDate.now(clock);
        if (o.orderType == 2 && users.containsKey(o.uid)) {
            // a web-centre order buys X币: its extra is the number of coins
            users.get(o.uid).coins += Long.parseLong(o.extra);
        }
        return true;
    }

    /** The parameters of the last /user/submit that was accepted, without the sign. */
    public synchronized Map<String, String> getLastSubmit() {
        return lastSubmit;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] out = null;
        String type = "application/json; charset=utf-8";
        Function<Map<String, String>, Map<String, Object>> route = routes.get(path);
        if (route != null) {
            Map<String, String> params = parseForm(readAll(ex.getRequestBody()));
            Map<String, Object> reply;
            synchronized (this) {
                if (!sign(params).equals(params.get("sign"))) {
                    reply = fail("签名错误");
                } else if (params.containsKey("gameAppId") && !appId.equals(params.get("gameAppId"))) {
                    reply = fail("游戏不存在");
                } else {
                    reply = route.apply(params);
                }
            }
            out = JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8);
        } else if (path.endsWith(".html")) {
            out = page(path.substring(1, path.length() - 5), parseForm(ex.getRequestURI().getRawQuery()));
            type = "text/html; charset=utf-8";
        }
        if (out == null) {
            ex.sendResponseHeaders(404, -1);
        } else {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        }
        ex.close();
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return params;
    }

    /** Upper-case md5 of the sorted non-empty params (sign left out) + "&key=" + appKey. */
    private String sign(Map<String, String> params) {
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        StringBuilder data = new StringBuilder();
        for (String key : keys) {
            if (!key.equals("sign") && !params.get(key).isEmpty()) {
                data.append(data.length() > 0 ? "&" : "").append(key).append('=').append(params.get(key));
            }
        }
        data.append("&key=").append(appKey);
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(data.toString().getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, md5));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, Object> reply(int code, String reason, Object... fields) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", code);
        r.put("reason", reason);
        for (int i = 0; i < fields.length; i += 2) {
            r.put((String) fields[i], fields[i + 1]);
        }
        return r;
    }

    private static Map<String, Object> ok(Object... fields) {
        return reply(0, "", fields);
    }

    private static Map<String, Object> fail(String reason) {
        return reply(1, reason);
    }

    private Map<String, Object> init() {
        List<String> methods = Arrays.asList(payMethods.split(","));
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("website", base + "/service.html");
        config.put("phoneNum", servicePhone);
        config.put("qq", serviceQQ);
        config.put("weixinPayOpenState", methods.contains("weixin") ? "1" : "0");
        config.put("alipayPayOpenState", methods.contains("alipay") ? "1" : "0");
        config.put("unionPayOpenState", methods.contains("union") ? "1" : "0");
        config.put("xcoinOpenState", methods.contains("xcoin") ? "1" : "0");
        config.put("xcoinName", "X币");
        config.put("xcoinRatio", "" + XCOIN_RATIO);
        config.put("weixinH5", weixinH5);
        config.put("payWithPlugin", payWithPlugin);
        config.put("weixinReferUrl", base);
        config.put("realNameCheckEnabled", realNameCheck);
        config.put("realNameForceOnLogin", realNameOnLogin);
        config.put("realNameForceOnPay", realNameOnPay);
        Map<String, Object> game = new LinkedHashMap<>();
        game.put("payState", payOpen ? 1 : 0);
        game.put("loginState", 1);
        game.put("registeState", 1);
        game.put("preventIndulgeStatus", antiAddiction ? 1 : 0);
        return ok("checkUpdate", versionCode > 0 ? 1 : 0, "versionCode", versionCode, "versionName", versionName,
                "downloadUrl", base + "/download.html", "forceUpdate", forceUpdate ? 1 : 0, "config", config, "game", game);
    }

    private User newUser(String name) {
        User u = new User();
        u.openId = "" + nextId++;
        u.name = name == null ? "游客" + u.openId : name;
        users.put(u.openId, u);
        return u;
    }

    /** The user who signs in with this name: a user name or a bound phone. */
    private User byName(String name) {
        for (User u : users.values()) {
            if (u.name.equals(name) || u.phone.equals(name)) {
                return u;
            }
        }
        return null;
    }

    private String newToken(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokenUser.put(token, u.openId);
        tokenExpiry.put(token, clock.instant().plusSeconds(tokenSeconds));
        return token;
    }

    /** The user a live token was given to, when that is uid; else null. */
    private User byToken(String uid, String token) {
        Instant expiry = tokenExpiry.get(token);
        if (expiry == null || !clock.instant().isBefore(expiry) || !tokenUser.get(token).equals(uid)) {
            return null;
        }
        return users.get(uid);
    }

    /** The fields every login answer carries, with a fresh token. */
    private Map<String, Object> signedIn(User u) {
        return ok("id", u.openId, "openId", u.openId, "name", u.name, "accessToken", newToken(u),
                "tokenInvalidTimes", tokenSeconds, "realName", u.realName, "age", u.age, "coinNum", u.coins,
                "visitor", u.visitor);
    }

    private static boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}|[5689]\\d{7}");
    }

    private boolean checkCode(String phone, String code, boolean use) {
        Instant expiry = smsExpiry.get(phone);
        if (code == null || expiry == null || !clock.instant().isBefore(expiry) || !code.equals(smsCodes.get(phone))) {
            return false;
        }
        if (use) {
            smsCodes.remove(phone);
            smsExpiry.remove(phone);
        }
        return true;
    }

    private Map<String, Object> sms(Map<String, String> p) {
        String phone = p.get("phone");
        if (!isPhone(phone)) {
            return fail("手机号码格式错误");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        smsExpiry.put(phone, clock.instant().plusSeconds(SMS_SECONDS));
        System.out.println("sms: " + phone + " " + code);
        return ok();
    }

    private Map<String, Object> login(Map<String, String> p) {
        User u = byName(p.get("name"));
        if (u == null || u.password.isEmpty() || !u.password.equals(p.get("passport"))) {
            return fail("用户名或密码错误");
        }
        return signedIn(u);
    }

    private Map<String, Object> tokenLogin(Map<String, String> p) {
        User u = byToken(p.get("uid"), p.get("accessToken"));
        return u == null ? fail("登录已过期，请重新登录") : signedIn(u);
    }

    private Map<String, Object> visitorLogin(Map<String, String> p) {
        String device = p.get("deviceID");
        if (device == null || device.isEmpty()) {
            return fail("设备信息错误");
        }
        for (User u : users.values()) {
            if (u.visitor == 1 && u.deviceID.equals(device)) {
                return signedIn(u);
            }
        }
        User u = newUser(null);
        u.visitor = 1;
        u.deviceID = device;
        return signedIn(u);
    }

    /** Type "1": user name and password. Type "2": phone with an SMS code; no password signs in a known phone. */
    private Map<String, Object> register(Map<String, String> p) {
        String type = p.get("type"), name = p.get("name"), password = p.get("passport");
        password = password == null ? "" : password;
        User u = byName(name);
        if ("1".equals(type)) {
            if (name == null || name.isEmpty() || password.isEmpty()) {
                return fail("用户名和密码不能为空");
            }
            if (u != null) {
                return fail("该用户名已被注册");
            }
        } else if ("2".equals(type)) {
            if (!isPhone(name)) {
                return fail("手机号码格式错误");
            }
            if (u != null && !password.isEmpty()) {
                return fail("该手机号已注册");
            }
            if (!checkCode(name, p.get("extra"), true)) {
                return fail("验证码错误");
            }
        } else {
            return fail("注册类型错误");
        }
        if (u == null) {
            u = newUser(name);
            u.password = password;
            u.phone = "2".equals(type) ? name : "";
        }
        return signedIn(u);
    }

    private Map<String, Object> registerOnekey(Map<String, String> p) {
        String name;
        do {
            name = "xg" + (100000 + random.nextInt(900000));
        } while (byName(name) != null);
        User u = newUser(name);
        u.password = UUID.randomUUID().toString().substring(0, 8);
        Map<String, Object> r = signedIn(u);
        r.put("loginName", u.name);
        r.put("password", u.password);
        return r;
    }

    private Map<String, Object> refreshToken(Map<String, String> p) {
        User u = byToken(p.get("uid"), p.get("accessToken"));
        if (u == null) {
            return fail("登录已过期，请重新登录");
        }
        tokenUser.remove(p.get("accessToken"));
        tokenExpiry.remove(p.get("accessToken"));
        return ok("openId", u.openId, "name", u.name, "accessToken", newToken(u), "tokenInvalidTimes", tokenSeconds);
    }

    private Map<String, Object> submit(Map<String, String> p) {
        if (byToken(p.get("uid"), p.get("accessToken")) == null) {
            return fail("登录已过期，请重新登录");
        }
        lastSubmit = new HashMap<>(p);
        lastSubmit.remove("sign");
        return ok();
    }

    /** An 18-character resident ID number with a real birth date and the mod-11 check character. */
    private boolean isIdNumber(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        try {
            if (LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE)
                    .isAfter(LocalDate.now(clock))) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return Character.toUpperCase(id.charAt(17)) == "10X98765432".charAt(sum % 11);
    }

    private Map<String, Object> real(Map<String, String> p) {
        User u = byToken(p.get("uid"), p.get("accessToken"));
        if (u == null) {
            return fail("登录已过期，请重新登录");
        }
        String name = p.get("realName"), id = p.get("idCardNo");
        if (name == null || name.trim().isEmpty()) {
            return fail("请输入真实姓名");
        }
        if (!isIdNumber(id)) {
            return fail("身份证号码错误");
        }
        u.realName = name.trim();
        // the same rule as the client's: this year minus the birth year
        u.age = LocalDate.now(clock).getYear() - Integer.parseInt(id.substring(6, 10));
        return ok();
    }

    private Map<String, Object> bind(Map<String, String> p) {
        User u = byToken(p.get("uid"), p.get("accessToken"));
        String phone = p.get("phone");
        if (u == null) {
            return fail("登录已过期，请重新登录");
        }
        if (!isPhone(phone)) {
            return fail("手机号码格式错误");
        }
        User owner = byName(phone);
        if (owner != null && owner != u) {
            return fail("该手机号已绑定其他账号");
        }
        if (!checkCode(phone, p.get("code"), true)) {
            return fail("验证码错误");
        }
        u.phone = phone;
        return ok();
    }

    private Map<String, Object> forget(Map<String, String> p) {
        User u = byName(p.get("phone"));
        String password = p.get("password");
        if (u == null) {
            return fail("该手机号未注册");
        }
        if (password == null || password.isEmpty()) {
            return fail("密码不能为空");
        }
        if (!checkCode(p.get("phone"), p.get("code"), true)) {
            return fail("验证码错误");
        }
        u.password = password;
        return ok();
    }

    private Map<String, Object> check(Map<String, String> p) {
        User u = byName(p.get("phone"));
        return u != null ? ok("exist", "true") : reply(0, "该手机号未注册", "exist", "false");
    }

    /** Type 2 turns the visitor into a new phone account; type 1 moves it into the phone's existing account. */
    private Map<String, Object> visitorBind(Map<String, String> p) {
        User v = users.get(p.get("openId"));
        String phone = p.get("phone"), password = p.get("password");
        User owner = byName(phone);
        String error = null;
        if (v == null || v.visitor != 1) {
            error = "游客账号不存在";
        } else if (!isPhone(phone)) {
            error = "手机号码格式错误";
        } else if ("1".equals(p.get("type")) == (owner == null)) {
            error = owner == null ? "该手机号未注册" : "该手机号已注册";
        } else if (!"1".equals(p.get("type")) && (password == null || password.isEmpty())) {
            error = "密码不能为空";
        } else if (!checkCode(phone, p.get("code"), true)) {
            error = "验证码错误";
        }
        if (error != null) {
            // the client reads these fields before it looks at the code
            return reply(1, error, "coinNum", 0, "openId", "", "name", "", "realName", "", "accessToken", "",
                    "tokenInvalidTimes", 0);
        }
        User u = v;
        if (owner != null) {
            owner.coins += v.coins;
            users.remove(v.openId);
            u = owner;
        } else {
            v.visitor = 0;
            v.name = phone;
            v.phone = phone;
            v.password = password;
        }
        return ok("coinNum", u.coins, "openId", u.openId, "name", u.name, "realName", u.realName,
                "accessToken", newToken(u), "tokenInvalidTimes", tokenSeconds, "age", u.age);
    }

    /** Online time today (1 starts, -1 stops, 0 asks), the player's paid sums, and whether it is night or a weekend. */
    private Map<String, Object> online(Map<String, String> p, int op) {
        String uid = p.get("userID");
        if (!users.containsKey(uid)) {
            return fail("用户不存在");
        }
        LocalDateTime now = LocalDateTime.now(clock);
        LocalDate today = now.toLocalDate();
        Online o = online.computeIfAbsent(uid, k -> new Online());
        if (!today.equals(o.day)) {
            o.day = today;
            o.seconds = 0;
        }
        Instant dayStart = today.atStartOfDay(clock.getZone()).toInstant();
        long running = o.since == null ? 0
                : Duration.between(o.since.isAfter(dayStart) ? o.since : dayStart, clock.instant()).getSeconds();
        if (op > 0 && o.since == null) {
            o.since = clock.instant();
        } else if (op < 0 && o.since != null) {
            o.seconds += running;
            running = 0;
            o.since = null;
        }
        int dayPay = 0, monthPay = 0;
        for (Order order : orders.values()) {
            if (order.uid.equals(uid) && order.state == 1 && order.payType != 4
                    && order.paidOn.withDayOfMonth(1).equals(today.withDayOfMonth(1))) {
                monthPay += order.price;
                dayPay += order.paidOn.equals(today) ? order.price : 0;
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userId", uid);
        data.put("dayTotalTime", o.seconds + running);
        data.put("dayTotalPay", dayPay);
        data.put("monthTotalPay", monthPay);
        data.put("isNight", now.getHour() >= 22 || now.getHour() < 8 ? 1 : 0);
        data.put("isHoliday", today.getDayOfWeek() == DayOfWeek.SATURDAY || today.getDayOfWeek() == DayOfWeek.SUNDAY ? 1 : 0);
        return ok("data", data);
    }

    /** payType 1 alipay, 2 union, 3 weixin, 4 X币 (paid at once from the balance), 6 weixin H5. */
    private Map<String, Object> createOrder(Map<String, String> p) {
        User u = byToken(p.get("uid"), p.get("accessToken"));
        if (u == null) {
            return reply(2, "登录已过期，请重新登录");
        }
        int payType, price;
        try {
            payType = Integer.parseInt(p.get("payType"));
            price = Integer.parseInt(p.get("price"));
        } catch (NumberFormatException e) {
            return fail("订单参数错误");
        }
        String method = payType == 1 ? "alipay" : payType == 2 ? "union" : payType == 3 || payType == 6 ? "weixin"
                : payType == 4 ? "xcoin" : null;
        if (method == null || price <= 0) {
            return fail("订单参数错误");
        }
        if (!payOpen || !Arrays.asList(payMethods.split(",")).contains(method)) {
            return fail("该支付方式暂未开放");
        }
        long need = (price * (long) XCOIN_RATIO + 99) / 100;
        if (payType == 4 && u.coins < need) {
            return fail("X币余额不足");
        }
        Order o = new Order();
        o.id = "XG" + LocalDate.now(clock).format(DateTimeFormatter.BASIC_ISO_DATE) + (100000 + orders.size());
        o.uid = u.openId;
        o.payType = payType;
        o.orderType = "2".equals(p.get("orderType")) ? 2 : 1;
        o.price = price;
        o.extra = p.get("extra") == null ? "" : p.get("extra");
        orders.put(o.id, o);
        if (payType == 4) {
            u.coins -= need;
            o.state = 1;
            o.transid = "T" + o.id;
            o.paidOn = LocalDate.now(clock);
            return ok("orderId", o.id);
        }
        // what each channel's client takes: Alipay an order string, UnionPay a TN, WeChat a prepay id
        // with its signed fields, WeChat H5 a pay page
        String info = payType == 1 ? "out_trade_no=" + o.id + "&total_amount=" + String.format("%.2f", price / 100.0) + "&subject=" + p.get("productName")
                : payType == 2 ? String.format("%021d", Long.parseLong(o.id.substring(2)))
                : "wx" + o.id;
        String extra = "";
        if (payType == 3) {
            Map<String, Object> wx = new LinkedHashMap<>();
            wx.put("wxPackage", "Sign=WXPay");
            wx.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            wx.put("timestamp", "" + clock.millis() / 1000);
            wx.put("wxSign", sign(Collections.singletonMap("prepayid", info)));
            extra = JSON.toJSONString(wx);
        } else if (payType == 6) {
            extra = base + "/wxpay.html?orderId=" + o.id;
        }
        return ok("orderId", o.id, "orderInfo", info, "orderExtra", extra);
    }

    private Map<String, Object> queryOrder(Map<String, String> p) {
        Order o = orders.get(p.get("orderID"));
        if (o == null) {
            return fail("订单不存在");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("orderId", o.id);
        data.put("transid", o.transid);
        data.put("state", o.state);
        return ok("data", data);
    }

    /** Plain pages: agreements (type 1 user agreement, 2 privacy policy), service, download, web centres, WeChat H5 pay. */
    private byte[] page(String name, Map<String, String> query) {
        String title;
        String body = "<p>本页面由测试服务器提供。</p>";
        switch (name) {
            case "m_agreement":
                title = "2".equals(query.get("type")) ? "隐私政策" : "用户协议";
                break;
            case "service":
                title = "客服中心";
                body = "<p>客服电话：" + servicePhone + "</p><p>客服QQ：" + serviceQQ + "</p>";
                break;
            case "download":
                title = "下载新版本";
                body = "<p>最新版本：" + versionName + "</p>";
                break;
            case "m_usercenter":
                title = "用户中心";
                break;
            case "m_gift":
                title = "礼包中心";
                break;
            case "wxpay":
                title = "微信支付";
                body = "<p>订单：" + query.get("orderId") + "</p>"
                        + "<button onclick=\"platform.wxPayResult()\">已完成支付</button>";
                break;
            case "m_wxcallback":
                title = "支付结果";
                break;
            default:
                return null;
        }
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }
}
