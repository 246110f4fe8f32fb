/*
 * Stand-in for the two servers that the SDK talks to and that can't be had here: the channel
 * framework's server (/fsdk/, the EvvoNor tasks) and the Matrix SDK's server (/matrix/, NetHelper
 * and the pay page). It runs on 127.0.0.1, keeps accounts, SMS codes, sessions and orders in
 * memory, and works out each reply from the request. Framework replies are signed with
 * SHA256withRSA by a key pair made at start.
 */
package standin;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.seldenix.utils.MD5;
import com.seldenix.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class StandInServer {
    public static final int PORT = 18765;
    private static HttpServer server;

    private final KeyPair keyPair;
    private final String publicKey;
    private final Random random = new Random();
    private final Map<String, Map<String, String>> lastRequests = new ConcurrentHashMap<>();
    // Framework side: account -> md5 password, session token -> account, order id -> money.
    private final Map<String, String> accounts = new ConcurrentHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Map<String, String> orders = new ConcurrentHashMap<>();
    // Matrix side: username -> user, uin -> user, phone -> SMS code, pay order id -> money.
    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<Integer, User> usersByUin = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, String> payOrders = new ConcurrentHashMap<>();

    private static class User {
        String username, pwd, token, mobile = "", certNum = "", realName = "";
        int uin;
    }

    private StandInServer() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keyPair = generator.generateKeyPair();
        publicKey = Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded());
        // The two fixed test accounts that the framework's test-account dialog offers.
        accounts.put("test_user_a", MD5.getMD5Str("TEST_PASSWORD_A"));
        accounts.put("test_user_b", MD5.getMD5Str("TEST_PASSWORD_B"));
    }

    private static StandInServer instance;

    /** Starts the server once; later calls return the running one. */
    public static synchronized StandInServer start() throws Exception {
        if (instance == null) {
            instance = new StandInServer();
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            server.createContext("/", instance::handle);
            server.start();
        }
        return instance;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in server on http://127.0.0.1:" + PORT + "/");
    }

    /** The fields of the last request to a path such as "fsdk/logout", or null. */
    public Map<String, String> lastRequest(String path) {
        return lastRequests.get(path);
    }

    /** The SMS code last sent to a phone, as the phone would receive it. */
    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
        lastRequests.put(path, params);
        String reply;
        String type = "application/json; charset=utf-8";
        try {
            if (path.startsWith("fsdk/")) {
                reply = framework(path.substring(5), params);
            } else if (path.equals("matrix/paypage") || path.equals("matrix/paid")) {
                reply = payPage(path.substring(7), params.get("order"));
                type = "text/html; charset=utf-8";
            } else if (path.startsWith("matrix/")) {
                reply = matrix(path.substring(7), params);
            } else {
                reply = null;
            }
        } catch (Exception e) {
            reply = null;
        }
        byte[] body = (reply == null ? "not found" : reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // ---- the framework's server: {"code":..,"msg":..,"sign":..,"time":..,"data":{..}} ----

    private String framework(String action, Map<String, String> p) throws Exception {
        if (StringUtils.isEmpty(p.get("random")) || StringUtils.isEmpty(p.get("company_id")) || StringUtils.isEmpty(p.get("plat_id"))) {
            return fail(1, "缺少参数");
        }
        Map<String, String> data = new TreeMap<>();
        switch (action) {
            case "init":
                break;
            case "login": {
                String account = p.get("username");
                if (p.get("password") != null ? !p.get("password").equals(accounts.get(account))
                        : !isMatrixToken(account, p.get("token"))) {
                    return fail(2, "账号或密码错误");
                }
                String token = UUID.randomUUID().toString();
                sessions.put(token, account);
                data.put("guid", UUID.nameUUIDFromBytes(account.getBytes(StandardCharsets.UTF_8)).toString());
                data.put("token", token);
                data.put("account", account);
                break;
            }
            case "register":
                if (StringUtils.isEmpty(p.get("account")) || StringUtils.isEmpty(p.get("password"))) {
                    return fail(1, "账号和密码不能为空");
                }
                if (accounts.putIfAbsent(p.get("account"), p.get("password")) != null) {
                    return fail(3, "账号已存在");
                }
                data.put("account", p.get("account"));
                break;
            case "pay":
                if (!isPositive(p.get("money"))) {
                    return fail(4, "金额无效");
                }
                String orderId = "F" + System.currentTimeMillis() + random.nextInt(1000);
                orders.put(orderId, p.get("money"));
                data.put("order_info", orderId);
                break;
            case "logout":
                if (p.get("token") == null || sessions.remove(p.get("token")) == null) {
                    return fail(5, "未登录");
                }
                break;
            case "event":
                if (StringUtils.isEmpty(p.get("event"))) {
                    return fail(1, "缺少事件");
                }
                break;
            default:
                return null;
        }
        data.put("random", p.get("random"));
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            signed.append(signed.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
        }
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(keyPair.getPrivate());
        signer.update((publicKey + signed).getBytes(StandardCharsets.UTF_8));
        String secret = Base64.getEncoder().encodeToString(signer.sign());
        data.put("secret", secret);
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        JSONObject reply = new JSONObject();
        reply.put("code", 0);
        reply.put("msg", "ok");
        reply.put("time", time);
        reply.put("sign", MD5.getMD5Str(publicKey + "code=0&data=" + secret + "&time=" + time));
        reply.put("data", data);
        return reply.toString();
    }

    private static String fail(int code, String msg) {
        JSONObject reply = new JSONObject();
        reply.put("code", code);
        reply.put("msg", msg);
        return reply.toString();
    }

    private boolean isMatrixToken(String uin, String token) {
        try {
            User user = usersByUin.get(Integer.parseInt(uin));
            return user != null && token != null && token.equals(user.token);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    // ---- the Matrix server: {"state":0|n,"msg":..,"data":{..}} ----

    private String matrix(String action, Map<String, String> p) {
        JSONObject data = new JSONObject();
        switch (action) {
            case "login": {
                User user = users.get(String.valueOf(p.get("username")));
                if (user == null || !user.pwd.equals(p.get("pwd"))) {
                    return state(1, "账号或密码错误", null);
                }
                user.token = UUID.randomUUID().toString();
                data.put("uin", user.uin);
                data.put("token", user.token);
                data.put("username", user.username);
                break;
            }
            case "register":
                if (StringUtils.isEmpty(p.get("username")) || StringUtils.isEmpty(p.get("pwd"))) {
                    return state(1, "账号和密码不能为空", null);
                }
                if (users.containsKey(p.get("username"))) {
                    return state(2, "账号已存在", null);
                }
                data.put("username", addUser(p.get("username"), p.get("pwd"), "").username);
                break;
            case "sms_code": {
                String phone = String.valueOf(p.get("phone"));
                if (!phone.matches("1\\d{10}")) {
                    return state(3, "手机号码格式不正确", null);
                }
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(phone, code);
                System.out.println("[stand-in] SMS code for " + phone + ": " + code);
                break;
            }
            case "phone_register": {
                String phone = String.valueOf(p.get("phone"));
                if (p.get("code") == null || !p.get("code").equals(smsCodes.get(phone))) {
                    return state(4, "验证码错误", null);
                }
                if (users.containsKey(phone)) {
                    return state(2, "手机号已注册", null);
                }
                smsCodes.remove(phone);
                data.put("username", addUser(phone, p.get("pwd"), phone).username);
                break;
            }
            case "bind_info": {
                User user = userOf(p);
                if (user == null) {
                    return state(5, "用户不存在", null);
                }
                data.put("mobile", user.mobile);
                data.put("certNum", user.certNum);
                data.put("realName", user.realName);
                break;
            }
            case "bind_cert": {
                User user = userOf(p);
                if (user == null || !user.pwd.equals(p.get("pwd"))) {
                    return state(1, "密码错误", null);
                }
                if (!user.certNum.isEmpty()) {
                    return state(6, "身份证已绑定", null);
                }
                if (StringUtils.isEmpty(p.get("real_name")) || StringUtils.isEmpty(p.get("cert_no"))) {
                    return state(1, "实名信息不完整", null);
                }
                user.realName = p.get("real_name");
                user.certNum = p.get("cert_no");
                break;
            }
            case "pay_url": {
                if (!isPositive(p.get("money_sum"))) {
                    return state(7, "金额无效", null);
                }
                String orderId = "M" + System.currentTimeMillis() + random.nextInt(1000);
                payOrders.put(orderId, p.get("money_sum"));
                data.put("url", "http://127.0.0.1:" + PORT + "/matrix/paypage?order=" + orderId);
                break;
            }
            default:
                return null;
        }
        return state(0, "ok", data);
    }

    private User addUser(String username, String pwd, String mobile) {
        User user = new User();
        user.username = username;
        user.pwd = pwd;
        user.mobile = mobile;
        synchronized (usersByUin) {
            user.uin = 10000 + usersByUin.size() + 1;
            usersByUin.put(user.uin, user);
        }
        users.put(username, user);
        return user;
    }

    private User userOf(Map<String, String> p) {
        try {
            return usersByUin.get(Integer.parseInt(p.get("uin")));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String state(int state, String msg, JSONObject data) {
        JSONObject reply = new JSONObject();
        reply.put("state", state);
        reply.put("msg", msg);
        if (data != null) {
            reply.put("data", data);
        }
        return reply.toString();
    }

    // The pay page: "paypage" shows the order and a pay link; "paid" marks it paid and hands the
    // result to the SDK's bridge, "js".
    private String payPage(String page, String orderId) {
        String money = orderId == null ? null : payOrders.get(orderId);
        if (money == null) {
            return "<html><body><p>订单不存在</p><script>js.payResult(1, '订单不存在');</script></body></html>";
        }
        if (page.equals("paid")) {
            payOrders.remove(orderId);
            return "<html><body><p>支付成功</p><script>js.payResult(0, '支付成功');</script></body></html>";
        }
        return "<html><body><p>订单 " + orderId + "：" + money + " 元</p>"
                + "<a href='/matrix/paid?order=" + orderId + "'>确认支付</a></body></html>";
    }

    // ---- helpers ----

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<>();
        if (StringUtils.isEmpty(form)) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static boolean isPositive(String money) {
        try {
            return Double.parseDouble(money) > 0;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
