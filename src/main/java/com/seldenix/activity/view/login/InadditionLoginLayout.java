/*
 * Login screen plus form helpers that other screens share. The constructor stacks a top bar, an
 * account row prefilled from the newest saved login, a password row, and a login button that
 * passes the trimmed pair to SDKLogin.formalLogin. Two links follow, each swapping this view for a
 * registration view in the same activity. AccountRegistLayout also uses addField, so its row
 * layout applies to both screens.
 */
package com.seldenix.activity.view.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldenix.activity.view.viewpage.ActionBarView;
import com.seldenix.activity.view.viewpage.ButtonView;
import com.seldenix.common.LoginErrorMsg;
import com.seldenix.matrix.Matrix;
import com.seldenix.model.AppGlobalData;
import com.seldenix.model.LtUserInfo;
import com.seldenix.tool.EditTextLayout;
import com.seldenix.tool.GlobalVariables;
import com.seldenix.tool.SDKLogin;
import com.seldenix.tool.SearchWather;
import com.seldenix.utils.LayoutUtils;

import java.util.List;

/**
 * 账号登录：account and password, with links to the two registrations. Closing it ends the login
 * without a user.
 */
@SuppressLint("ViewConstructor")
public class InadditionLoginLayout extends LinearLayout {
    private final EditText edt_account;
    private final EditText edt_pwd;

    public InadditionLoginLayout(final Activity activity) {
        super(activity);
        setOrientation(VERTICAL);
        setBackgroundColor(LayoutUtils.BEIJING);
        addView(ActionBarView.setActionBar(activity, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the cancel to the listener kept by the last Matrix.login before
                // finishing, so the game gets a result rather than none.
                Matrix.getLoginListener().onLoginFailer(new LoginErrorMsg("取消登录"));
                activity.finish();
            }
        }, "账号登录", ActionBarView.LOGIN));
        edt_account = addField(this, activity, "账号", "请输入账号", false);
        // The history is kept newest first, so element 0 is the account saved last by
        // saveLoginHistory; with an empty history the field keeps its hint.
        List<String> history = AppGlobalData.getInstance().getLoginHistory();
        if (!history.isEmpty()) {
            edt_account.setText(history.get(0));
        }
        edt_pwd = addField(this, activity, "密码", "请输入密码", true);
        addView(ButtonView.setButtonShort(activity, new OnClickListener() {
            @Override
            public void onClick(View v) {
                LtUserInfo user = new LtUserInfo();
                user.setUsername(edt_account.getText().toString().trim());
                // This screen passes the password unhashed; registration hashes it only for its
                // own register request.
                user.setPwd(edt_pwd.getText().toString().trim());
                SDKLogin.formalLogin(activity, user);
            }
        }, "登     录", LayoutUtils.HONGSE));
        addView(link(activity, "手机注册", new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.setContentView(new PhoneRegLayout(activity));
            }
        }));
        addView(link(activity, "用户名注册", new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.setContentView(new AccountRegistLayout(activity));
            }
        }));
    }

    /** Adds a white row with a label and an input field that keeps to SDKConstants.TEXTWATCH; returns the field. */
    static EditText addField(LinearLayout parent, Activity activity, String label, String hint, boolean password) {
        // Each row spans the parent and is one resolution_height tall, padded with the screen's
        // side spacing.
        LinearLayout row = new LinearLayout(activity);
        row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, GlobalVariables.resolution_height));
        row.setBackgroundColor(LayoutUtils.WHITE);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(GlobalVariables.LeftSpacing, 0, GlobalVariables.RightSpacing, 0);
        TextView tv_label = new TextView(activity);
        tv_label.setText(label);
        tv_label.setTextColor(LayoutUtils.BLACK);
        // Label and field share one size, a twentieth of the screen's shorter side in pixels, e.g.
        // 36 px on a 720 x 1280 screen.
        tv_label.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppGlobalData.getInstance().setTextSize(activity));
        row.addView(tv_label);
        EditText edit = new EditTextLayout(activity);
        // Zero width with weight 1 lets the field take all the width the label leaves.
        edit.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        edit.setHint(hint);
        edit.setSingleLine(true);
        // No background, so the row's white shows through.
        edit.setBackgroundDrawable(null);
        edit.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppGlobalData.getInstance().setTextSize(activity));
        edit.addTextChangedListener(new SearchWather(edit));
        if (password) {
            // Masks the typed text; fields added with password false keep the default input type.
            edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        row.addView(edit);
        // The line goes in before each row, so consecutive fields are separated and the first is
        // set off from what precedes it.
        parent.addView(ActionBarView.setLine(activity));
        parent.addView(row);
        return edit;
    }

    private static TextView link(Activity activity, String text, OnClickListener listener) {
        TextView tv = new TextView(activity);
        tv.setText(text);
        tv.setTextColor(LayoutUtils.BLACK);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppGlobalData.getInstance().setTextSize2(activity));
        // 20 px above and below widen the tap area; only the left side gets the side spacing.
        tv.setPadding(GlobalVariables.LeftSpacing, 20, 0, 20);
        tv.setOnClickListener(listener);
        return tv;
    }
}
