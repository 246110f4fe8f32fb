/*
 * Sends an account login to the server and applies the reply. On success it stores the uin and
 * token, records the user as current login and in login history, notifies Matrix's login listener,
 * and closes the screen. On failure it shows the server's message and leaves the screen open.
 */
package com.seldenix.tool;

import android.app.Activity;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.seldenix.common.LoginCallData;
import com.seldenix.matrix.Matrix;
import com.seldenix.model.AppGlobalData;
import com.seldenix.model.LtUserInfo;
import com.seldenix.net.NetHelper;
import com.seldenix.utils.MD5;
import com.seldenix.utils.SdkHttpListener;

/**
 * Logs a user in with account and password; a success ends the login screen.
 */
public class SDKLogin {
    /**
     * user must already hold username and password; the password is sent as its MD5 hex, never as
     * plain text.
     */
    public static void formalLogin(final Activity activity, final LtUserInfo user) {
        NetHelper.login(new SdkHttpListener() {
            @Override
            public void onResponse(String response) {
                JSONObject json = JSON.parseObject(response);
                // Any state other than 0 counts as a failure, and "msg" holds the text shown to
                // the user.
                if (json.getIntValue("state") != 0) {
                    Toast.makeText(activity, json.getString("msg"), Toast.LENGTH_SHORT).show();
                    return;
                }
                JSONObject data = json.getJSONObject("data");
                user.setUin(data.getIntValue("uin"));
                user.setToken(data.getString("token"));
                AppGlobalData.getInstance().setCurrLogin(user);
                AppGlobalData.getInstance().saveLoginHistory(user.getUsername());
                // Copies the uin into shared state so other screens can read it without the login
                // object.
                GlobalVariables.uin = user.getUin();
                Matrix.getLoginListener().onLoginSuccess(new LoginCallData(user.getToken(), String.valueOf(user.getUin())));
                // Finishing only on success lets the user retry on the same screen after a failure
                // toast.
                activity.finish();
            }

            // A cancelled request changes nothing; the user stays on the screen.
            @Override
            public void onCancelled() {
            }
        }, activity, user.getUsername(), MD5.getMD5Str(user.getPwd()));
    }
}
