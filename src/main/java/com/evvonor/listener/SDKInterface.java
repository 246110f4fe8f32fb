package com.evvonor.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.evvonor.bean.FRolerInfo;

import java.util.Map;

import org.json.JSONObject;

/**
 * What the game calls. The public calls keep their activity and data, then run the channel's
 * hooks; the channel reports back through the result methods, which reach the game's SDKListener.
 */
public abstract class SDKInterface {
    protected Activity initActivity;
    protected Activity loginActivity;
    protected Activity payActivity;
    // The activity of the game's latest call.
    protected Activity currentActivity;
    protected Map<String, String> payData;
    protected String orderId;
    protected SDKListener listener;

    public void init(Activity activity, SDKListener listener) {
        initActivity = currentActivity = activity;
        this.listener = listener;
        fsdkInit();
    }

    public void login(Activity activity) {
        loginActivity = currentActivity = activity;
        fsdkLogin();
    }

    // data holds at least "money".
    public void pay(Activity activity, Map<String, String> data) {
        payActivity = currentActivity = activity;
        payData = data;
        sendPay();
    }

    // Asks the player first; the logout request goes out on confirm.
    public void logout(Activity activity) {
        currentActivity = activity;
        logoutDialog();
    }

    public void exit(Activity activity) {
        currentActivity = activity;
        fsdkExit();
    }

    public void submitExtraData(Activity activity, int action, FRolerInfo rolerInfo) {
        fsdkSubmitExtraData(activity, action, rolerInfo);
    }

    /** Sends the init request once the channel is initialised. */
    protected abstract void initSuccess();

    /** Sends the login request for the channel's result, which holds "token" and "uid". */
    protected abstract void loginResult(Map<String, String> result);

    protected abstract void sendPay();

    protected abstract void logoutDialog();

    protected abstract void exitDialog();

    protected void loginFailed(String msg) {
        listener.onLoginFailed(msg);
    }

    protected void paySuccess() {
        listener.onPaySuccess();
    }

    protected void payFailed(String msg) {
        listener.onPayFailed(msg);
    }

    protected void logoutSuccess() {
        listener.onLogoutSuccess();
    }

    protected abstract void fsdkInit();

    protected abstract void fsdkLogin();

    protected abstract void fsdkPay(Map<String, String> data);

    protected abstract void getLoginParams(JSONObject loginObj);

    protected abstract void fsdkLogout();

    protected abstract void fsdkExit();

    protected abstract void fsdkSubmitExtraData(Activity activity, int action, FRolerInfo rolerInfo);

    protected abstract String getCompanyId();

    protected abstract String getPaySign(String signPrivateKey);

    public abstract void OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void OnReStart(Activity activity);

    public abstract void OnStart(Activity activity);

    public abstract void OnNewIntent(Intent intent);

    public abstract void OnResume(Activity activity);

    public abstract void OnPause(Activity activity);

    public abstract void OnStop(Activity activity);

    public abstract void OnDestory(Activity activity);

    public abstract boolean IsSupportUserCenter();

    public abstract void showAccountCenter(Activity activity);

    public abstract void floatApi(Activity activity, boolean isShow);

    public abstract String getPlatId(Context context);

    public abstract void onConfigurationChanged(final Configuration newConfig);
}
