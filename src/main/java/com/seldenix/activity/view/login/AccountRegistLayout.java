/*
 * Registration screen built from two InadditionLoginLayout.addField rows and a submit button. The
 * click trims both fields and sends the account and the MD5 of the password to the register
 * request. On state 0 it logs the same user in through SDKLogin.formalLogin; otherwise it shows
 * the server's msg.
 */
package com.seldenix.activity.view.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.seldenix.activity.view.viewpage.ActionBarView;
import com.seldenix.activity.view.viewpage.ButtonView;
import com.seldenix.model.LtUserInfo;
import com.seldenix.net.NetHelper;
import com.seldenix.tool.SDKLogin;
import com.seldenix.utils.LayoutUtils;
import com.seldenix.utils.MD5;
import com.seldenix.utils.SdkHttpListener;

/**
 * 用户名注册：account and password; a registered account logs in at once.
 */
@SuppressLint("ViewConstructor")
public class AccountRegistLayout extends LinearLayout {
    private final EditText edt_account;
    private final EditText edt_pwd;

    public AccountRegistLayout(final Activity activity) {
        super(activity);
        setOrientation(VERTICAL);
        setBackgroundColor(LayoutUtils.BEIJING);
        addView(ActionBarView.setActionBar(activity, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back swaps in the login view inside the same activity.
                activity.setContentView(new InadditionLoginLayout(activity));
            }
        }, "用户名注册", ActionBarView.SUBFUNCTION));
        edt_account = InadditionLoginLayout.addField(this, activity, "账号", "字母和数字", false);
        edt_pwd = InadditionLoginLayout.addField(this, activity, "密码", "字母和数字，不少于6位", true);
        addView(ButtonView.setButtonShort(activity, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Final so that the reply callback can flag and reuse this same object after the
                // request returns.
                final LtUserInfo user = new LtUserInfo();
                user.setUsername(edt_account.getText().toString().trim());
                user.setPwd(edt_pwd.getText().toString().trim());
                // The password leaves only as MD5.getMD5Str of it; the plain trimmed text stays in
                // user for the login that follows.
                NetHelper.register(new SdkHttpListener() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject json = JSON.parseObject(response);
                        // Only state 0 counts as registered; any other value shows the server's
                        // msg as a toast.
                        if (json.getIntValue("state") == 0) {
                            Toast.makeText(activity, "注册成功", Toast.LENGTH_SHORT).show();
                            // Flagged as new before formalLogin, which receives this same user
                            // object.
                            user.setNewRegister(true);
                            SDKLogin.formalLogin(activity, user);
                        } else {
                            Toast.makeText(activity, json.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    }

                    // A network error or a finishing activity ends here silently: no toast, and
                    // the form keeps what was typed.
                    @Override
                    public void onCancelled() {
                    }
                }, activity, user.getUsername(), MD5.getMD5Str(user.getPwd()));
            }
        }, "立即注册", LayoutUtils.HONGSE));
    }
}
