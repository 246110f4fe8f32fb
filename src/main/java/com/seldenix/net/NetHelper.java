/*
 * Each server call becomes a path name plus alternating key/value strings. request pairs these up,
 * posts them from a new thread through post, and relays the outcome through a main-looper Handler.
 * The listener gets one callback on the main thread: onResponse with the raw text, or onCancelled.
 * post is public, and TaskUtils reuses it for the same form encoding without this threading.
 */
package com.seldenix.net;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.seldenix.model.OrderShop;
import com.seldenix.tool.GlobalVariables;
import com.seldenix.utils.SdkHttpListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The Matrix server's calls. Each POSTs its fields to GlobalVariables.httpUrl on a background
 * thread; the reply, {"state":0|n,"msg":..,"data":{..}}, reaches the listener on the main thread.
 */
public class NetHelper {
    /**
     * Bound to the main looper, so replies reach listeners on the UI thread whatever thread calls
     * request.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void login(SdkHttpListener listener, Activity activity, String username, String md5Pwd) {
        request(listener, activity, "login", "username", username, "pwd", md5Pwd);
    }

    public static void register(SdkHttpListener listener, Activity activity, String username, String md5Pwd) {
        request(listener, activity, "register", "username", username, "pwd", md5Pwd);
    }

    public static void getMobileRegCode(SdkHttpListener listener, Activity activity, String phone) {
        request(listener, activity, "sms_code", "phone", phone);
    }

    public static void phoneRegister(SdkHttpListener listener, Activity activity, String phone, String md5Pwd, String imei,
                                     String os, String gameId, String verifyCode) {
        request(listener, activity, "phone_register", "phone", phone, "pwd", md5Pwd, "imei", imei, "os", os,
                "game_id", gameId, "code", verifyCode);
    }

    public static void isBindMobile(SdkHttpListener listener, Activity activity, int uin, String mobile) {
        request(listener, activity, "bind_info", "uin", String.valueOf(uin), "mobile", mobile);
    }

    public static void bindCert(SdkHttpListener listener, Activity activity, int uin, String realName, String certNo, String md5Pwd) {
        request(listener, activity, "bind_cert", "uin", String.valueOf(uin), "real_name", realName, "cert_no", certNo, "pwd", md5Pwd);
    }

    /** Asks for the pay page of the order; data.url holds it. */
    public static void payUrl(SdkHttpListener listener, Activity activity, OrderShop order) {
        // The user id comes from GlobalVariables.uin, not from the order, so the request carries
        // whatever that global holds when this runs.
        request(listener, activity, "pay_url", "uin", String.valueOf(GlobalVariables.uin), "order_pay", order.getOrder_pay(),
                "money_sum", order.getMoney_sum());
    }

    private static void request(final SdkHttpListener listener, final Activity activity, String path, String... keyValues) {
        // The path name is appended straight to httpUrl with nothing in between.
        final String url = GlobalVariables.httpUrl + path;
        final List<Pair<String, String>> params = new ArrayList<>();
        // keyValues must alternate key and value, e.g. ("phone", p) gives the one pair phone=p; an
        // odd count reads past the end and throws on the calling thread.
        for (int i = 0; i < keyValues.length; i += 2) {
            params.add(new Pair<>(keyValues[i], keyValues[i + 1]));
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String reply = post(url, params);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null reply means post failed. A finishing activity also counts as
                        // cancelled, so no response is handed to a closing screen.
                        if (reply == null || activity.isFinishing()) {
                            listener.onCancelled();
                        } else {
                            listener.onResponse(reply);
                        }
                    }
                });
            }
        }).start();
    }

    /** POSTs the params, form-encoded, leaving out null values; the reply text, or null on a network error. */
    public static String post(String url, List<Pair<String, String>> params) {
        try {
            StringBuilder body = new StringBuilder();
            for (Pair<String, String> param : params) {
                // A null value drops the whole pair, key included, so an absent optional field is
                // simply missing from the body.
                if (param.second != null) {
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    // Both sides are URL-encoded as UTF-8 and joined with &, e.g. (username, "a
                    // b") and (pwd, x) give username=a+b&pwd=x.
                    body.append(URLEncoder.encode(param.first, "UTF-8")).append('=').append(URLEncoder.encode(param.second, "UTF-8"));
                }
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Ten-second limits on connecting and on reading, so a dead server ends in an
            // IOException and a null reply rather than a stuck thread.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // getInputStream throws on HTTP error statuses, so those replies also come back as
            // null.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Stops when read returns -1 at the end of the stream; a non-empty buffer never
                // gets 0 back.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    reply.write(buffer, 0, n);
                }
                // The bytes are decoded once at the end, so a UTF-8 character split across two
                // reads stays whole.
                return reply.toString("UTF-8");
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Any I/O failure, from opening the connection to reading the reply, becomes null,
            // which request turns into onCancelled.
            return null;
        }
    }
}
