package com.evvonor.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.evvonor.bean.FRolerInfo;
import com.evvonor.listener.SDKInterface;
import com.seldenix.common.LoginCallData;
import com.seldenix.common.LoginErrorMsg;
import com.seldenix.common.OnLoginListener;
import com.seldenix.common.OnPayListener;
import com.seldenix.common.PayCallData;
import com.seldenix.matrix.Matrix;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Channel adapter that maps the SDKInterface hooks onto Matrix calls. Hooks with empty bodies do
 * nothing for this channel.
 */
public class EvvoNor extends SDKInterface {

    @Override
    protected void fsdkInit() {
        // Init is reported as successful once Matrix.init returns. No Matrix callback is awaited
        // before initSuccess.
        Matrix.init(initActivity);
        initSuccess();
    }

    @Override
    protected void fsdkLogin() {
        Matrix.login(loginActivity, new OnLoginListener() {
            @Override
            public void onLoginSuccess(LoginCallData result) {
                // The base class gets the login result as a map with the keys "token" and "uid".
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
        // Only the "money" entry of data goes to Matrix. The order id is the inherited orderId
        // field.
        Matrix.pay(payActivity, data.get("money"), orderId, new OnPayListener() {
            @Override
            public void onPayResult(PayCallData result) {
                // A code of 0 means success. Any other code reports the channel message as the
                // failure reason.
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
        // This channel has no logout call, so logout always reports success.
        logoutSuccess();
    }

    @Override
    protected void fsdkExit() {
        // Exit uses the base class's own exit dialog.
        exitDialog();
    }

    @Override
    protected void fsdkSubmitExtraData(Activity activity, int action, FRolerInfo rolerInfo) {

    }

    @Override
    protected String getCompanyId() {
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
        return "57";
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {

    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and JVM class
     * initialization makes that creation thread-safe.
     */
    public static EvvoNor getInstance() {
        return EvvoNor.Singleton.instance;
    }

    private static class Singleton {
        private static EvvoNor instance = new EvvoNor();
    }
}
