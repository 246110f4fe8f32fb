/*
 * Connects the Matrix channel SDK to the SDKInterface framework and adds a round trip to the
 * framework server for init, login, pay, logout, register and events. Channel callbacks lead into
 * server requests that params and url build and that the TaskUtils subclasses in this package
 * send. Those tasks parse and verify each reply, then reach back into this class only through the
 * package-private static helpers near the end. The shared state is randomUuid, the id of the last
 * request, which each reply must echo; the guid, token and account stored at login and sent with
 * pay and logout; and the state of the floating logout button. Init must run first, and login must
 * succeed before pay or logout, because those requests carry token and guid.
 */
package com.evvonor.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.evvonor.bean.FRolerInfo;
import com.evvonor.listener.SDKInterface;
import com.evvonor.listener.SDKListener;
import com.evvonor.utils.TaskUtils;
import com.seldenix.common.LoginCallData;
import com.seldenix.common.LoginErrorMsg;
import com.seldenix.common.OnLoginListener;
import com.seldenix.common.OnPayListener;
import com.seldenix.common.PayCallData;
import com.seldenix.matrix.Matrix;
import com.seldenix.utils.LayoutUtils;
import com.seldenix.utils.MD5;
import com.seldenix.utils.Utils;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONObject;

public class EvvoNor extends SDKInterface {

    @Override
    protected void fsdkInit() {
        // Matrix.init runs before the server init request; the initSuccess called next is
        // overridden below to send that request instead of reporting success straight away.
        Matrix.init(initActivity);
        initSuccess();
    }

    @Override
    protected void fsdkLogin() {
        Matrix.login(loginActivity, new OnLoginListener() {
            @Override
            public void onLoginSuccess(LoginCallData result) {
                // Only the channel token and uid are kept; loginResult below forwards them to the
                // server login as the "token" and "username" parameters.
                Map<String, String> temp = new HashMap<>();
                temp.put("token", result.getToken());
                temp.put("uid", result.getUserId());
                loginResult(temp);
            }

            @Override
            public void onLoginFailer(LoginErrorMsg error) {
                loginFailed(error.getErrMsg());
            }
        });
    }

    @Override
    protected void fsdkPay(Map<String, String> data) {
        // orderId must already hold the server's order id, because AliPayTask sets it right before
        // calling this method; the amount is the "money" entry of the pay data.
        Matrix.pay(payActivity, data.get("money"), orderId, new OnPayListener() {
            @Override
            public void onPayResult(PayCallData result) {
                // A result code of 0 counts as paid; any other code reports the channel's message
                // through payFailed.
                if (result.getCode() == 0) {
                    paySuccess();
                } else {
                    payFailed(result.getMsg());
                }
            }
        });
    }

    @Override
    protected void getLoginParams(JSONObject loginObj) {

    }

    @Override
    protected void fsdkLogout() {
        // Reports logout success without calling the channel SDK; finishLogout reaches this method
        // after LogoutTask has verified a plain logout.
        logoutSuccess();
    }

    @Override
    protected void fsdkExit() {
        exitDialog();
    }

    @Override
    protected void fsdkSubmitExtraData(Activity activity, int action, FRolerInfo rolerInfo) {

    }

    @Override
    protected String getCompanyId() {
        // Sent as company_id by params, so it goes out with every server request.
        return "45";
    }

    @Override
    protected String getPaySign(String signPrivateKey) {
        return null;
    }

    @Override
    public void OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void OnReStart(Activity activity) {

    }

    @Override
    public void OnStart(Activity activity) {

    }

    @Override
    public void OnNewIntent(Intent intent) {

    }

    @Override
    public void OnResume(Activity activity) {

    }

    @Override
    public void OnPause(Activity activity) {

    }

    @Override
    public void OnStop(Activity activity) {

    }

    @Override
    public void OnDestory(Activity activity) {

    }

    @Override
    public boolean IsSupportUserCenter() {
        return false;
    }

    @Override
    public void showAccountCenter(Activity activity) {

    }

    @Override
    public void floatApi(Activity activity, boolean isShow) {

    }

    @Override
    public String getPlatId(Context context) {
        // Sent as plat_id by params alongside company_id in every server request.
        return "57";
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {

    }

    // The framework server's base URL, read from the app's "FSDK_URL" meta-data.
    private String serverUrl;
    /**
     * Overwritten by each params call, so the "random" check in every task compares the reply with
     * whichever request was built last.
     */
    private String randomUuid;
    /**
     * guid, token and account are set by LoginTask after a verified login, and guid and token go
     * out with pay and logout requests; only clearSession resets them.
     */
    private String guid;
    private String token;
    private String account;
    /**
     * True while floatView is attached to windowManager, so LoginTask adds the view once and
     * LogoutTask removes it only when it is attached.
     */
    private boolean floatShowing;
    /**
     * windowManager, floatView and floatParams are created together on the first sendLogin and
     * reused after that.
     */
    private WindowManager windowManager;
    private View floatView;
    private WindowManager.LayoutParams floatParams;

    @Override
    protected void initSuccess() {
        // Sends the init request without a progress dialog; InitTask calls back here through
        // retryInit on any failure, so the request repeats until a reply passes verification.
        new InitTask(this, initActivity, url(initActivity, "init"), params(initActivity), false, null).execute();
    }

    @Override
    protected void loginResult(Map<String, String> result) {
        // The channel uid goes in twice: first as the username that LoginTask shows in its toast,
        // then as the "username" request parameter.
        sendLogin(result.get("uid"), "username", result.get("uid"), "token", result.get("token"));
    }

    @Override
    protected void sendPay() {
        // Example: with payData {money=6}, the list becomes random, company_id, plat_id, token,
        // guid, money, which is six pairs; a payData key that already appears is added again, not
        // replaced.
        List<Pair<String, String>> params = params(payActivity, "token", token, "guid", guid);
        for (Map.Entry<String, String> entry : payData.entrySet()) {
            params.add(new Pair<>(entry.getKey(), entry.getValue()));
        }
        // PayTask handles the reply and, once it is verified, starts the channel payment through
        // AliPayTask.
        new PayTask(this, payActivity, url(payActivity, "pay"), params, true, "正在下单...").execute();
    }

    @Override
    protected void logoutDialog() {
        // Confirm leads to sendLogout(false); cancel reaches handleLogoutChoice with false, which
        // does nothing.
        new AlertDialog.Builder(currentActivity).setMessage("确定注销当前账号?")
                .setPositiveButton("确定", new ConfirmLogoutListener(this))
                .setNegativeButton("取消", new CancelLogoutListener(this)).show();
    }

    @Override
    protected void exitDialog() {
        // Exit leads through ExitClickListener and doExit to listener.onExit; cancel has no
        // listener and only closes the dialog.
        new AlertDialog.Builder(currentActivity).setMessage("确定退出游戏?")
                .setPositiveButton("退出", new ExitClickListener(this))
                .setNegativeButton("取消", null).show();
    }

    /** Shows the two fixed test accounts; the chosen one logs in. */
    public void showTestAccounts(Activity activity) {
        // Both fields are set because LoginTask shows its toasts on loginActivity, while logout
        // requests use currentActivity.
        loginActivity = currentActivity = activity;
        new AlertDialog.Builder(activity).setTitle("测试账号")
                .setPositiveButton("test_user_a", new AccountOneClickListener(this))
                .setNegativeButton("test_user_b", new AccountTwoClickListener(this)).show();
    }

    public void register(Activity activity, String account, String password) {
        loginActivity = currentActivity = activity;
        // The password is hashed with MD5 before sending; RegisterTask only shows a toast for the
        // result and does not log in.
        new RegisterTask(this, activity, url(activity, "register"), params(activity, "account", account, "password", MD5.getMD5Str(password)), true, "正在注册...").execute();
    }

    /** Logs out, then opens the login again. */
    public void switchAccount(Activity activity) {
        currentActivity = activity;
        // With isSwitch set to true, LogoutTask clears the session after a verified reply and
        // opens the login again on currentActivity.
        sendLogout(true);
    }

    private void sendLogin(String username, String... keyValues) {
        // The float button is built only on the first login, so its WindowManager and TextView
        // stay tied to the loginActivity of that first call.
        if (floatView == null) {
            windowManager = (WindowManager) loginActivity.getSystemService(Context.WINDOW_SERVICE);
            TextView view = new TextView(loginActivity);
            view.setText("注销");
            view.setTextColor(LayoutUtils.WHITE);
            view.setBackgroundColor(LayoutUtils.HONGSE);
            view.setPadding(20, 10, 20, 10);
            view.setOnClickListener(new LogoutClickListener(this));
            floatView = view;
            // FLAG_NOT_FOCUSABLE keeps key input going to the game window below, and
            // TYPE_APPLICATION attaches the view to the activity's own window token.
            floatParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            floatParams.gravity = Gravity.LEFT | Gravity.TOP;
        }
        // The fixed random, company_id and plat_id pairs come first, then keyValues, then whatever
        // getLoginParams adds; this class adds nothing.
        List<Pair<String, String>> params = params(loginActivity, keyValues);
        JSONObject loginObj = new JSONObject();
        getLoginParams(loginObj);
        Iterator<String> keys = loginObj.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            params.add(new Pair<>(key, loginObj.optString(key)));
        }
        // username only reaches LoginTask for its log line and toast; the server receives the
        // values in params.
        new LoginTask(this, loginActivity, url(loginActivity, "login"), params, true, "正在登录...", username).execute();
    }

    private void sendLogout(boolean isSwitch) {
        new LogoutTask(this, currentActivity, url(currentActivity, "logout"),
                params(currentActivity, "token", token, "guid", guid, "switch", isSwitch ? "1" : "0"), true, "正在注销...", isSwitch).execute();
    }

    // Every request carries a fresh random id, the company id and the platform id.
    private List<Pair<String, String>> params(Context context, String... keyValues) {
        // A fresh id is made on every call, including the call from reportEvent, and the next
        // reply is checked against it.
        randomUuid = UUID.randomUUID().toString();
        List<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<>("random", randomUuid));
        params.add(new Pair<>("company_id", getCompanyId()));
        params.add(new Pair<>("plat_id", getPlatId(context)));
        // keyValues is read as key, value, key, value; an odd count throws
        // ArrayIndexOutOfBoundsException at the last key. For example, ("a", "1", "b", "2") adds
        // a=1 and b=2 after the three fixed pairs.
        for (int i = 0; i < keyValues.length; i += 2) {
            params.add(new Pair<>(keyValues[i], keyValues[i + 1]));
        }
        return params;
    }

    private String url(Context context, String path) {
        // The meta-data value is cached after the first lookup; while it is still null, each call
        // tries the lookup again.
        if (serverUrl == null) {
            try {
                serverUrl = Utils.getAppMetaData(context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA), "FSDK_URL");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Plain concatenation, so the FSDK_URL value must end with the separator: a base of
        // ".../api/" plus "pay" gives ".../api/pay".
        return serverUrl + path;
    }

    static void testLogin(EvvoNor evvoNor, String account, String password) {
        // The test path sends a username and an MD5 password instead of a channel token, and
        // follows the same LoginTask handling after that.
        evvoNor.sendLogin(account, "username", account, "password", MD5.getMD5Str(password));
    }

    static void handleLogoutChoice(EvvoNor evvoNor, boolean confirmed) {
        // Only a confirmed choice sends a plain logout; false leaves the session untouched.
        if (confirmed) {
            evvoNor.sendLogout(false);
        }
    }

    static void doExit(EvvoNor evvoNor) {
        evvoNor.listener.onExit();
    }

    static Activity getActivity(EvvoNor evvoNor) {
        return evvoNor.loginActivity;
    }

    static Activity getCurrentActivity(EvvoNor evvoNor) {
        return evvoNor.currentActivity;
    }

    static Context getInitContext(EvvoNor evvoNor) {
        return evvoNor.initActivity;
    }

    static void retryInit(EvvoNor evvoNor) {
        evvoNor.initSuccess();
    }

    static void onInitSuccess(EvvoNor evvoNor) {
        evvoNor.listener.onInitSuccess();
    }

    /** Checks a base64 signature of content against a base64 X.509 public key; any error means false. */
    static boolean verifySignature(EvvoNor evvoNor, String algorithm, String content, String signature, String publicKey) {
        try {
            // The public key is decoded from base64 as an X.509 RSA key, and the tasks pass
            // "SHA256WithRSA" as the algorithm.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance(algorithm);
            verifier.initVerify(key);
            verifier.update(content.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            // Any exception, such as a null or malformed base64 input, an unknown algorithm or a
            // bad key, gives false instead of being thrown.
            return false;
        }
    }

    /** Joins the map as k=v pairs, sorted by key, with "&". */
    static String buildSignParams(EvvoNor evvoNor, Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        // The TreeMap sorts keys in natural String order; for example {random=r, b=2} becomes
        // "b=2&random=r", and an empty map gives "".
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return builder.toString();
    }

    static String hashContent(EvvoNor evvoNor, String content) {
        // The tasks compare this digest with the reply's "sign" field.
        return MD5.getMD5Str(content);
    }

    static String getRandomUuid(EvvoNor evvoNor) {
        return evvoNor.randomUuid;
    }

    static void onLoginError(EvvoNor evvoNor, String msg) {
        evvoNor.loginFailed(msg);
    }

    static void setGuid(EvvoNor evvoNor, String guid) {
        evvoNor.guid = guid;
    }

    static void setToken(EvvoNor evvoNor, String token) {
        evvoNor.token = token;
    }

    static void setAccount(EvvoNor evvoNor, String account) {
        evvoNor.account = account;
    }

    static void notifyLoginSuccess(EvvoNor evvoNor, Map<String, String> result) {
        evvoNor.listener.onLoginSuccess(result);
    }

    static boolean isFloatShowing(EvvoNor evvoNor) {
        return evvoNor.floatShowing;
    }

    static void setFloatShowing(EvvoNor evvoNor, boolean showing) {
        evvoNor.floatShowing = showing;
    }

    static WindowManager getWindowManager(EvvoNor evvoNor) {
        return evvoNor.windowManager;
    }

    static View getFloatView(EvvoNor evvoNor) {
        return evvoNor.floatView;
    }

    static WindowManager.LayoutParams getFloatParams(EvvoNor evvoNor) {
        return evvoNor.floatParams;
    }

    static SDKListener getLogoutListener(EvvoNor evvoNor) {
        return evvoNor.listener;
    }

    /** Sends an event to the server and does not wait for its answer; null values are left out. */
    static void reportEvent(EvvoNor evvoNor, Activity activity, String event, String status, String detail, String extra) {
        new TaskUtils(activity, evvoNor.url(activity, "event"),
                evvoNor.params(activity, "event", event, "status", status, "detail", detail, "extra", extra), false, null).execute();
    }

    static void clearSession(EvvoNor evvoNor) {
        // The switch path clears these before calling login again, so the old guid and token are
        // not sent with later requests.
        evvoNor.guid = null;
        evvoNor.token = null;
        evvoNor.account = null;
    }

    static void finishLogout(EvvoNor evvoNor) {
        evvoNor.fsdkLogout();
    }

    static void showPayError(EvvoNor evvoNor, String msg) {
        evvoNor.payFailed(msg);
    }

    /** Takes the order id from the verified order info and starts the channel's pay. */
    static class AliPayTask extends AsyncTask<String, Void, String> {
        private final EvvoNor evvoNor;

        AliPayTask(EvvoNor sdk) {
            evvoNor = sdk;
        }

        /**
         * The value passes through unchanged, so the real work happens in onPostExecute on the
         * main thread.
         */
        protected String doInBackground(String... orderInfo) {
            return orderInfo[0];
        }

        protected void onPostExecute(String orderInfo) {
            // orderId must be set before fsdkPay, because fsdkPay reads it as the order for
            // Matrix.pay.
            evvoNor.orderId = orderInfo;
            evvoNor.fsdkPay(evvoNor.payData);
        }
    }

    public static EvvoNor getInstance() {
        // The holder class is initialised on the first getInstance call, and the JVM runs class
        // initialisation once, so every caller gets the same instance.
        return EvvoNor.Singleton.instance;
    }

    private static class Singleton {
        private static EvvoNor instance = new EvvoNor();
    }
}
