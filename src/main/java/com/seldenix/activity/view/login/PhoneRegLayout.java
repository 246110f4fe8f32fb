/*
 * Builds the phone-number registration screen as a vertical stack: an action bar, a phone row, a
 * password row, a send-code button, a code row, a register button and a link to username
 * registration. The constructor creates every row and stores the three EditText fields that the
 * click handlers later read. Tapping the send-code button calls getData and starts the TimeCount
 * countdown, which locks the button. getData's failure branch ends that countdown early. The
 * register button checks the fields in a fixed order, then calls enter_verification_code, whose
 * success path builds an LtUserInfo and hands it to SDKLogin.formalLogin.
 */
package com.seldenix.activity.view.login;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.CountDownTimer;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldenix.activity.view.viewpage.ActionBarView;
import com.seldenix.activity.view.viewpage.ButtonView;
import com.seldenix.gamecenter.SDKConstants;
import com.seldenix.model.AppGlobalData;
import com.seldenix.model.LtUserInfo;
import com.seldenix.net.NetHelper;
import com.seldenix.tool.ButtonStyle;
import com.seldenix.tool.ContentUrl;
import com.seldenix.tool.Dialog_styles;
import com.seldenix.tool.EditTextLayout;
import com.seldenix.tool.GlobalVariables;
import com.seldenix.tool.NumWatch;
import com.seldenix.tool.SDKLogin;
import com.seldenix.tool.SearchWather;
import com.seldenix.utils.LayoutUtils;
import com.seldenix.utils.MD5;
import com.seldenix.utils.PhoneInfoUtils;
import com.seldenix.utils.PlatformUtils;
import com.seldenix.utils.SdkHttpListener;
import com.seldenix.utils.StringUtils;
import com.seldenix.utils.Utils;

@SuppressLint({ "ShowToast", "ViewConstructor" })
@SuppressWarnings("deprecation")
public class PhoneRegLayout extends LinearLayout {
    private EditText phone_number_edittext;
    // Progress dialog for the send-code request; the click handler replaces it on every press, and
    // getData's callbacks dismiss whichever instance is current.
    private ProgressDialog dialog;
    private EditText verification_code_edittext;
    private EditText edt_password;
    // One countdown instance, created in the constructor and reused for every send-code press.
    private TimeCount time;
    private Button get_verification_code;
    // Attached only to the verification code field, so pressing Enter there closes the soft
    // keyboard instead of inserting anything.
    private OnKeyListener onKeyListener = new OnKeyListener() {

        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            // Only the key-down half of Enter is handled; the matching key-up falls through to the
            // final return false.
            if ((keyCode == KeyEvent.KEYCODE_ENTER)
                    && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                // Reads the activity field, which is already set by the time any key event can
                // reach this listener.
                InputMethodManager imm = (InputMethodManager) activity
                        .getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {

                    imm.hideSoftInputFromWindow(view
                            .getApplicationWindowToken(), 0);
                }
                // Returning true consumes the Enter press even when the keyboard was not active.
                return true;
            }

            return false;
        }
    };
    private Activity activity;

    // Adds the children in display order, so the send-code button sits between the password row
    // and the code row. The phone and password fields exist before any handler can run, and the
    // code field is created before the constructor returns.
    public PhoneRegLayout(final Activity activity) {
        super(activity);
        this.activity = activity;
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);
        setBackgroundColor(LayoutUtils.BEIJING);
        setOrientation(VERTICAL);
        OnClickListener ol = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back in the action bar replaces the whole activity content with the other login
                // layout rather than popping a stack.
                activity.setContentView(new InadditionLoginLayout(activity));
            }
        };
        addView(ActionBarView.setActionBar(activity, ol, "手机注册", ActionBarView.SUBFUNCTION));
        addView(ActionBarView.setLine(activity));
        addView(put_mobilenumber_init(activity));
        addView(ActionBarView.setLine(activity));
        addView(put_pass_init(activity));
        // Counts down 60 seconds with one tick per second; see TimeCount for how each tick redraws
        // the button.
        time = new TimeCount(60000, 1000);
        get_verification_code = ButtonView.setButtonShort(activity,
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The network is checked before the phone field, so with no connection an
                        // empty phone number produces no message.
                        if (!Utils.isNetAvailable(activity)) {
                            Toast.makeText(activity, "网络未连接",
                                    1000).show();
                        } else {
                            String phone_number = phone_number_edittext
                                    .getText().toString().trim();
                            // The text is trimmed, so it is never null here; a field holding only
                            // spaces counts as empty.
                            if (phone_number == null || "".equals(phone_number)) {
                                Toast.makeText(activity,
                                        "手机号码不能为空", 1000)
                                        .show();
                            } else {
                                // A second network check right before the request, so a connection
                                // lost after the first check still stops the call.
                                if (!Utils.isNetAvailable(activity)) {
                                    Toast.makeText(activity,
                                            "网络不可用",
                                            1000).show();
                                } else {
                                    // The dialog is assigned to the field before getData runs,
                                    // because getData's callbacks dismiss it through that field.
                                    dialog = new ProgressDialog(activity);
                                    dialog.setMessage("正在请求...");
                                    dialog.show();
                                    getData(activity, phone_number);
                                    // The countdown starts as soon as the request is sent, not
                                    // when the reply arrives, so the button is locked even while
                                    // the server is still answering.
                                    time.start();
                                }

                            }

                        }

                    }
                }, "获取验证码", LayoutUtils.HONGSE);
        addView(get_verification_code);
        addView(put_verification_code_init(activity));
        addView(ActionBarView.setLine(activity));
        addView(ButtonView.setButtonShort(activity, new OnClickListener() {

            @Override
            public void onClick(View v) {
                // All three values are trimmed, so leading or trailing spaces never reach the
                // checks or the request.
                String verification_code = verification_code_edittext.getText()
                        .toString().trim();
                String phone_number = phone_number_edittext.getText()
                        .toString().trim();
                String password = edt_password.getText().toString().trim();
                // Checks run in order (phone, password presence, password length, code), and only
                // the first failing one shows a message.
                if (StringUtils.isEmpty(phone_number)) {
                    Toast.makeText(activity, "请输入手机号", 1000).show();
                    // forceLayout only marks the field for a new layout pass; it does not move
                    // focus or highlight the field.
                    phone_number_edittext.forceLayout();
                } else if (StringUtils.isEmpty(password)) {
                    Toast.makeText(activity, "请输入密码", 1000).show();
                    edt_password.forceLayout();
                } else if (password.trim().length() < 6) {
                    Toast.makeText(activity, "密码不能少于6位", 1000)
                            .show();
                    edt_password.forceLayout();
                } else if (StringUtils.isEmpty(verification_code)) {
                    Toast.makeText(activity,
                            "请输入您的验证码", 1000)
                            .show();
                    verification_code_edittext.forceLayout();
                } else {
                    // Reached only when all four checks pass; the phone and password values are
                    // trimmed again inside the call.
                    enter_verification_code(activity, phone_number,
                            verification_code, password);
                }

            }
        }, "立即注册", LayoutUtils.HONGSE));
        // Last child of this vertical layout, placed under the register button.
        addView(unamereg_textview_init(activity));

    }

    // Builds a 2-pixel-wide gray bar whose height is ContentUrl's gap value for 130, centered in
    // its parent.
    public TextView close_line_init(Activity activity) {
        TextView line_view = new TextView(activity);
        LayoutParams set_line_parms = new LayoutParams(2,
                ContentUrl.control_gap_height(activity, 130));
        set_line_parms.gravity = Gravity.CENTER;
        line_view.setLayoutParams(set_line_parms);
        line_view.setBackgroundColor(LayoutUtils.GRAY);
        return line_view;

    }

    // Builds the phone row and stores its EditText in phone_number_edittext, which both button
    // handlers read.
    public LinearLayout put_mobilenumber_init(Activity activity) {
        LinearLayout put_mobilenumber_layout = new LinearLayout(activity);
        LayoutParams put_mobilenumber_parms = new LayoutParams(
                LayoutParams.MATCH_PARENT, GlobalVariables.resolution_height);
        put_mobilenumber_layout.setLayoutParams(put_mobilenumber_parms);
        put_mobilenumber_layout.setBackgroundColor(LayoutUtils.WHITE);
        put_mobilenumber_layout.setGravity(Gravity.CENTER_VERTICAL);
        put_mobilenumber_layout.setPadding(0, ContentUrl.control_gap_height(activity, 30),
                0, ContentUrl.control_gap_height(activity, 30));
        put_mobilenumber_layout.setOrientation(HORIZONTAL);
        put_mobilenumber_layout.addView(mobile_number_textview_init(activity));
        phone_number_edittext = mobile_number_edittext_init(activity);
        put_mobilenumber_layout.addView(phone_number_edittext);
        return put_mobilenumber_layout;
    }

    public EditText mobile_number_edittext_init(Activity activity) {
        EditText mobile_number_edittext = new EditTextLayout(activity);
        // Width 0 with weight 1 lets the field take whatever width the fixed-size label leaves in
        // the row.
        LayoutParams mobile_number_edittext_parms = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        mobile_number_edittext.setLayoutParams(mobile_number_edittext_parms);
        mobile_number_edittext.setSingleLine(true);
        // Removing the background drops the field's default underline, so the row's white
        // background shows through.
        mobile_number_edittext.setBackgroundDrawable(null);
        // IME_FLAG_NO_EXTRACT_UI stops the keyboard from switching to its full-screen text editor
        // in landscape, keeping the form visible.
        mobile_number_edittext
                .setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        mobile_number_edittext.setPadding(ContentUrl.control_gap_height(activity, 25), 0,
                0, ContentUrl.control_gap_width(activity, 10));
        mobile_number_edittext.setHint("请输入您的手机号码");
        mobile_number_edittext.setSingleLine(true);
        mobile_number_edittext.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppGlobalData
                .getInstance().setTextSize(activity));
        mobile_number_edittext.addTextChangedListener(new NumWatch(
                mobile_number_edittext));
        // Numeric input brings up a number keyboard for the phone number.
        mobile_number_edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
        return mobile_number_edittext;

    }

    // Builds the password row; the register handler and the success path of
    // enter_verification_code both read edt_password.
    public LinearLayout put_pass_init(Activity activity) {
        LinearLayout put_pass_layout = new LinearLayout(activity);
        LayoutParams put_pass_parms = new LayoutParams(
                LayoutParams.MATCH_PARENT, GlobalVariables.resolution_height);
        put_pass_layout.setLayoutParams(put_pass_parms);
        put_pass_layout.setBackgroundColor(LayoutUtils.WHITE);
        put_pass_layout.setGravity(Gravity.CENTER_VERTICAL);
        put_pass_layout.setPadding(0, ContentUrl.control_gap_height(activity, 30),
                0, ContentUrl.control_gap_height(activity, 30));
        put_pass_layout.setOrientation(HORIZONTAL);
        put_pass_layout.addView(pass_number_textview_init(activity));
        // pass_number_edittext_init has already stored this same instance in edt_password, so this
        // assignment changes nothing.
        edt_password = pass_number_edittext_init(activity);
        put_pass_layout.addView(edt_password);
        return put_pass_layout;
    }

    // Writes the new field straight into edt_password as well as returning it.
    public EditText pass_number_edittext_init(Activity activity) {
        edt_password = new EditTextLayout(activity);
        LayoutParams pass_number_edittext_parms = new LayoutParams(0,
                LayoutParams.WRAP_CONTENT, 1);
        edt_password.setLayoutParams(pass_number_edittext_parms);
        edt_password.setSingleLine(true);
        edt_password.setBackgroundDrawable(null);
        edt_password
                .setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        edt_password.setPadding(ContentUrl.control_gap_height(activity, 25), 0, 0,
                ContentUrl.control_gap_width(activity, 10));
        edt_password.setHint("字母和数字，不少于6位");
        edt_password.setSingleLine(true);
        edt_password.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppGlobalData.getInstance()
                .setTextSize(activity));
        edt_password.addTextChangedListener(new SearchWather(edt_password));
        // Combining the text class with the password variation hides the typed characters.
        edt_password.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        return edt_password;
    }

    // The label width is ContentUrl's value for 400, with a left margin from its value for 100;
    // the password and code labels use the same sizes so the three fields start at one column.
    public TextView mobile_number_textview_init(Activity activity) {
        TextView mobile_number_textview = new TextView(activity);
        LayoutParams mobile_number_textview_parms = new LayoutParams(
                ContentUrl.control_gap_height(activity, 400), LayoutParams.WRAP_CONTENT);
        mobile_number_textview_parms.leftMargin = ContentUrl.control_gap_height(activity,
                100);
        mobile_number_textview.setLayoutParams(mobile_number_textview_parms);
        mobile_number_textview.setText("手机");
        mobile_number_textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppGlobalData
                .getInstance().setTextSize(activity));
        mobile_number_textview.setTextColor(LayoutUtils.BLACK);
        return mobile_number_textview;
    }

    public TextView pass_number_textview_init(Activity activity) {
        TextView pass_number_textview = new TextView(activity);
        LayoutParams pass_textview_parms = new LayoutParams(
                ContentUrl.control_gap_height(activity, 400), LayoutParams.WRAP_CONTENT);
        pass_textview_parms.leftMargin = ContentUrl.control_gap_height(activity, 100);
        pass_number_textview.setLayoutParams(pass_textview_parms);
        pass_number_textview.setText("密码");
        pass_number_textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppGlobalData
                .getInstance().setTextSize(activity));
        pass_number_textview.setTextColor(LayoutUtils.BLACK);
        return pass_number_textview;
    }

    // Builds the code row and stores its field in verification_code_edittext, the only field that
    // receives the Enter-key listener.
    public LinearLayout put_verification_code_init(Activity activity) {
        LinearLayout put_verification_code = new LinearLayout(activity);
        LayoutParams put_verification_code_parms = new LayoutParams(
                LayoutParams.MATCH_PARENT, GlobalVariables.resolution_height);
        // A top margin separates this row from the send-code button above it.
        put_verification_code_parms.topMargin = Utils.px2dip(activity, 50.0F);
        put_verification_code.setLayoutParams(put_verification_code_parms);
        put_verification_code.setGravity(Gravity.CENTER_VERTICAL);
        put_verification_code.setBackgroundColor(LayoutUtils.WHITE);
        put_verification_code.setPadding(0, ContentUrl.control_gap_height(activity, 30), 0,
                ContentUrl.control_gap_height(activity, 30));
        put_verification_code.setOrientation(HORIZONTAL);
        put_verification_code
                .addView(verification_number_textview_init(activity));
        verification_code_edittext = verification_number_edittext_init(activity);
        put_verification_code.addView(verification_code_edittext);
        return put_verification_code;
    }

    public TextView verification_number_textview_init(Activity activity) {
        TextView verification_number_textview = new TextView(activity);
        LayoutParams verification_number_textview_parms = new LayoutParams(
                ContentUrl.control_gap_height(activity, 400), LayoutParams.WRAP_CONTENT);
        // This label alone is centered within its row; the phone and password labels set no
        // gravity.
        verification_number_textview_parms.gravity = Gravity.CENTER;
        verification_number_textview_parms.leftMargin = ContentUrl.control_gap_height(
                activity, 100);
        verification_number_textview
                .setLayoutParams(verification_number_textview_parms);
        verification_number_textview.setText("验证码");
        verification_number_textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppGlobalData
                .getInstance().setTextSize(activity));
        verification_number_textview.setTextColor(LayoutUtils.BLACK);
        return verification_number_textview;
    }

    // Configured like the phone field: single line, no background, numeric input.
    public EditText verification_number_edittext_init(Activity activity) {
        EditText verification_number_edittext = new EditTextLayout(activity);
        LayoutParams verification_number_edittext_parms = new LayoutParams(0,
                LayoutParams.WRAP_CONTENT, 1);
        verification_number_edittext
                .setLayoutParams(verification_number_edittext_parms);
        verification_number_edittext.setSingleLine(true);
        verification_number_edittext.setBackgroundDrawable(null);
        verification_number_edittext.setOnKeyListener(onKeyListener);
        verification_number_edittext
                .setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        // The left padding uses the width-based gap here, while the phone and password fields use
        // the height-based one.
        verification_number_edittext.setPadding(
                ContentUrl.control_gap_width(activity, 25), 0, 0,
                ContentUrl.control_gap_height(activity, 10));
        verification_number_edittext.setHint("请输入您收到的验证码");
        verification_number_edittext.setSingleLine(true);
        verification_number_edittext.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppGlobalData
                .getInstance().setTextSize(activity));
        verification_number_edittext
                .addTextChangedListener(new NumWatch(verification_number_edittext));
        verification_number_edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
        return verification_number_edittext;
    }

    // Tapping the text replaces the activity content with the username registration layout.
    public TextView unamereg_textview_init(final Activity activity) {
        TextView tv = new TextView(activity);
        // RelativeLayout parameters are used even though the constructor adds this view directly
        // to this LinearLayout.
        RelativeLayout.LayoutParams tv_layout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, GlobalVariables.resolution_height);
        // The bottom margin of 500 is raw pixels, not scaled through ContentUrl like the other
        // sizes.
        tv_layout.bottomMargin = 500;
        tv.setText("用户名注册");
        tv.setLayoutParams(tv_layout);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppGlobalData.getInstance()
                .setTextSize2(activity));
        tv.setTextColor(LayoutUtils.BLACK);
        OnClickListener ol = new OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.setContentView(new AccountRegistLayout(activity));
            }
        };
        tv.setOnClickListener(ol);
        return tv;
    }

    // Wraps the username-registration link in a full-width RelativeLayout whose top padding is
    // half the row height.
    public RelativeLayout textView_username_reg_layout_init(
            final Activity activity) {
        RelativeLayout textView_username_reg_layout = new RelativeLayout(
                activity);
        RelativeLayout.LayoutParams textView_username_reg_parms = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textView_username_reg_layout.setLayoutParams(textView_username_reg_parms);
        textView_username_reg_layout.setPadding(0, GlobalVariables.resolution_height / 2,
                0, 0);
        textView_username_reg_layout
                .addView(unamereg_textview_init(activity));
        return textView_username_reg_layout;
    }

    // Asks the server to send an SMS code to phone_num; the countdown started by the caller keeps
    // running unless the reply reports failure.
    private void getData(final Activity activity, String phone_num) {

        NetHelper.getMobileRegCode(new SdkHttpListener() {
            @Override
            public void onResponse(String response) {
                // Dismissed before the body is checked, so an empty reply still clears the dialog
                // but changes nothing else.
                dialog.dismiss();
                if (!Utils.isEmpty(response)) {
                    JSONObject json = JSON.parseObject(response);
                    // fastjson's getIntValue gives 0 when "state" is missing, so a reply without
                    // that key takes the success branch.
                    int state = json.getIntValue("state");
                    if (state == 0) {
                        Toast.makeText(activity, "短信已发送到手机上", 1000)
                                .show();
                    } else {
                        Toast.makeText(activity, json.getString("msg"),
                                1000).show();
                        // Calling onFinish directly restores the red, clickable "get again" button
                        // at once, and cancel then stops any further ticks from locking it again.
                        time.onFinish();
                        time.cancel();
                    }
                }
            }

            @Override
            public void onCancelled() {
                // A cancelled request only dismisses the dialog; the countdown keeps running, so
                // the button stays locked until it ends.
                dialog.dismiss();
            }
        }, activity, phone_num);
    }

    // Submits phone, hashed password and code, and on success logs the new account straight in.
    public void enter_verification_code(final Activity activity,
                                        String phone_num, String verification_code, String password) {
        // This local dialog hides the field of the same name, so getData's dialog is never touched
        // here.
        final ProgressDialog dialog = new ProgressDialog(activity);
        Dialog_styles.Dialog_show(dialog, activity);
        NetHelper.phoneRegister(new SdkHttpListener() {
            @Override
            public void onResponse(String response) {
                Dialog_styles.Dialog_dismiss(dialog, activity);
                if (!Utils.isEmpty(response)) {
                    JSONObject json = JSON.parseObject(response);
                    int state = json.getIntValue("state");
                    if (state == 0) {
                        // A success reply must include a "data" object with "username"; the user
                        // object is built from that username.
                        JSONObject jdata = json.getJSONObject("data");
                        String username = jdata.getString("username");
                        LtUserInfo user = new LtUserInfo();
                        user.setUsername(username);
                        // The stored password is the plain trimmed text read from the field when
                        // the reply arrives, while the server received only its MD5 hash.
                        user.setPwd(edt_password.getText().toString().trim());
                        Dialog_styles.Dialog_dismiss(dialog, activity);
                        Toast.makeText(activity, "注册成功", 1000).show();
                        PlatformUtils.reyunStat(1);
                        // Marks the user as newly registered before formalLogin receives it.
                        user.setNewRegister(true);
                        SDKLogin.formalLogin(activity, user);
                    } else {
                        Toast.makeText(activity, json.getString("msg"),
                                1000).show();
                    }
                }
            }

            @Override
            public void onCancelled() {
                Dialog_styles.Dialog_dismiss(dialog, activity);
            }
        }, activity, phone_num.trim(), MD5.getMD5Str(password.trim()),
                PhoneInfoUtils.getImei(activity), "android", SDKConstants.GAME_ID, verification_code);
    }

    /**
     * 获取验证码按钮的倒计时
     */
    @SuppressWarnings("deprecation")
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Also called directly by getData on failure, so it must leave the button in its normal,
         * clickable state.
         */
        @Override
        public void onFinish() {
            get_verification_code.setText("重  新  获  取");
            get_verification_code.setBackgroundDrawable(ButtonStyle
                    .getButtonStyle(LayoutUtils.HONGSE));
            // Undoes the onTick lock so the user can request a new code.
            get_verification_code.setClickable(true);
        }

        /**
         * Runs about once per second; every tick disables the button and paints it gray again.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            get_verification_code.setClickable(false);
            get_verification_code.setBackgroundDrawable(ButtonStyle
                    .getButtonStyle(LayoutUtils.GRAY));
            // Integer division truncates, so 59999 ms left shows "59秒" and 999 ms shows "0秒".
            get_verification_code.setText(millisUntilFinished / 1000 + "秒");
        }
    }

}
