/*
 * Builds a full-screen vertical form where the logged-in account fills in a real name and an ID
 * card number, then submits them to the server. The constructor reads the current login, sets
 * isBind from its certificate number, and calls the row builders in display order. Each builder
 * creates one of the EditText fields, so the constructor can only prefill or lock a field after
 * its builder has run. When no certificate is on record, a password row and a confirm button are
 * added. The button validates the input, calls NetHelper.bindCert, and returns to
 * AccountInformation when the reply's state is 0.
 */
package com.seldenix.activity.view.login;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldenix.activity.view.AccountInformation;
import com.seldenix.activity.view.BasePage;
import com.seldenix.activity.view.viewpage.ActionBarView;
import com.seldenix.activity.view.viewpage.ButtonView;
import com.seldenix.model.AppGlobalData;
import com.seldenix.model.LtUserInfo;
import com.seldenix.net.NetHelper;
import com.seldenix.tool.ChineseWatcher;
import com.seldenix.tool.GlobalVariables;
import com.seldenix.tool.SearchWather;
import com.seldenix.utils.IDCardUtil;
import com.seldenix.utils.LayoutUtils;
import com.seldenix.utils.MD5;
import com.seldenix.utils.SdkHttpListener;
import com.seldenix.utils.StringUtils;
import com.seldenix.utils.Utils;

/**
 * 完善实名信息界面
 */
@SuppressLint({ "ViewConstructor", "NewApi", "ShowToast" })
public class CompleteRealNameInfoLayout extends LinearLayout {
	
	// Each field stays null until its row builder runs; edt_pwd is built only when isBind is
	// false, which is the same case in which the submit button that reads it exists.
	private EditText edt_pwd, edt_username, edt_realname, edt_card;

	// Decides three things: whether the password row and submit button are added, and whether the
	// card field gets its input watcher and IME flag.
	private boolean isBind = false;//true-已绑定身份证 false-完善真实信息界面

	public CompleteRealNameInfoLayout(Activity activity) {
		super(activity);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		setLayoutParams(layoutParams);
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(LayoutUtils.WHITE);
		OnClickListener backListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				//返回账号信息界面
				activity.setContentView(new AccountInformation(activity));
			}
		};
		
		// Assumes a current login exists; getCertNum and getRealName are called on it directly.
		LtUserInfo info = AppGlobalData.getInstance().getCurrLogin();
		// isBind must be set before lly_setCertLayout runs, because that method reads it to choose
		// how to configure edt_card.
		if(StringUtils.isNotEmpty(info.getCertNum())){
			isBind=true;
		}
		
		// The order of these addView calls is the top-to-bottom order on screen, with a one-pixel
		// divider between rows.
		addView(ActionBarView.setActionBar(activity, backListener, "实名认证", ActionBarView.SUBFUNCTION));//顶部标题和返回按钮样式
		addView(BasePage.tv_xian(activity,1));//分割线
		addView(lly_currentAccount(activity));//"当前账号"选项
		addView(BasePage.tv_xian(activity,1));//分割线
		addView(lly_realnameLayout(activity));//"真实姓名"选项
		addView(BasePage.tv_xian(activity,1));//分割线
		addView(lly_setCertLayout(activity));//"身份证号"选项
		// This must follow lly_setCertLayout, since edt_card does not exist before it; assigning
		// isBind again repeats the result already reached above.
		if(StringUtils.isNotEmpty(info.getCertNum())){
			edt_card.setText(info.getCertNum());
			edt_card.setFocusable(false);
			edt_card.setEnabled(false);
			isBind=true;
		}
		// The name is locked independently of the certificate, so an account with a stored name
		// but no certificate still gets the button and submits the prefilled, disabled name.
		if(StringUtils.isNotEmpty(info.getRealName())){
			edt_realname.setText(info.getRealName());
			edt_realname.setFocusable(false);
			edt_realname.setEnabled(false);
		}
		// Shares its condition with the button block below; both must stay gated together, since
		// the click handler dereferences edt_pwd.
		if(!isBind){
			addView(BasePage.tv_xian(activity,1));//分割线
			addView(lly_confirmPassword(activity));//"密码"选项
		}
		addView(BasePage.tv_xian(activity,1));//分割线
		addView(lly_descLayout(activity));//提示文字
		if(!isBind){
			addView(ButtonView.setButtonShort(activity, new OnClickListener() {
				@Override
				public void onClick(View v) {
					//提交实名信息
					if(!Utils.isNetAvailable(activity)){
						// Checks run in a fixed order: network, empty name, empty card, empty
						// password, then card format. The first failure shows a toast and stops,
						// so an empty card together with an empty password reports only the card.
						Toast.makeText(activity, "网络未连接", 1000).show();
						return;
					}
					//获取输入的真实姓名、身份证号、密码
					String realname = edt_realname.getText().toString().trim();
					String cardnumber = edt_card.getText().toString().trim();
					String password = edt_pwd.getText().toString().trim();
					if(StringUtils.isEmpty(realname)){
						Toast.makeText(activity, "请输入真实用户名", 1000).show();
						return;
					}
					if(StringUtils.isEmpty(cardnumber)) {
						Toast.makeText(activity, "请输入有效身份证", 1000).show();
						return;
					}
					if(StringUtils.isEmpty(password)) {
						Toast.makeText(activity, "密码 不能为空", 1000).show();
						return;
					}
					// The format check follows the emptiness checks, so a blank card and a
					// malformed card show the same message.
					if(!IDCardUtil.isIDCard(cardnumber)) {
						Toast.makeText(activity, "请输入有效身份证", 1000).show();
						return;
					}
					// Sends the global uin, the trimmed name and card, and the MD5 of the trimmed
					// password rather than the password text itself.
					NetHelper.bindCert(new SdkHttpListener() {
						@Override
						public void onResponse(String content) {
							JSONObject json = JSON.parseObject(content);
							// fastjson's getIntValue yields 0 for a missing key, so a reply
							// without "state" takes the success branch.
							int state = json.getIntValue("state");
							if(0==state){
								Toast.makeText(activity, "操作成功", 1000).show();
								activity.setContentView(new AccountInformation(activity));
							}else {
								// Any nonzero state leaves the form in place with the server's msg
								// shown, so the user can correct the input and resubmit.
								Toast.makeText(activity, json.getString("msg"), 1000).show();
							}
						}
		
						// Cancellation is ignored; the form stays as it was, with its inputs
						// intact.
						@Override
						public void onCancelled() {
						}
					}, activity, GlobalVariables.uin, realname,cardnumber,MD5.getMD5Str(password));
				}
			}, "确     定", LayoutUtils.HONGSE));
		}
	}
	/**
	 * 当前账号
	 */
	public LinearLayout lly_currentAccount(Activity activity) {
		// Each row uses GlobalVariables.resolution_height as its height, and the label and field
		// inside it use that same height.
		LinearLayout lly = new LinearLayout(activity);
		lly.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, GlobalVariables.resolution_height));
		lly.setOrientation(HORIZONTAL);
		lly.setGravity(Gravity.CENTER_VERTICAL);
		lly.setPadding(20,0,20,0);
		
		TextView tv1 = new TextView(activity);
		tv1.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, GlobalVariables.resolution_height));
		// The trailing spaces pad the label so the field starts further right, matching the other
		// rows, which use the same padding.
		tv1.setText("当前账号："+"        ");
		tv1.setTextColor(LayoutUtils.BLACK);
		tv1.setGravity(Gravity.CENTER_VERTICAL);
		tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppGlobalData.getInstance().setTextSize(activity));
		
		edt_username = new EditText(activity);
		edt_username.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, GlobalVariables.resolution_height));
		// The username is shown in a disabled, unfocusable EditText without a background, so it
		// reads as plain text and cannot be changed here.
		edt_username.setText(GlobalVariables.getUsername());
		edt_username.setGravity(Gravity.CENTER_VERTICAL);
		edt_username.setTextColor(LayoutUtils.BLACK);
		edt_username.setFocusable(false);
		edt_username.setEnabled(false);
		edt_username.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppGlobalData.getInstance().setTextSize(activity));
		edt_username.setBackgroundDrawable(null);
		
		lly.addView(tv1);//"当前账号
		lly.addView(edt_username);//账号文本框
		return lly;
	}
	
	/**
	 * 真实姓名设置选项
	 */
	public LinearLayout lly_realnameLayout(Activity activity){
		LinearLayout lly = new LinearLayout(activity);
		lly.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, GlobalVariables.resolution_height));
		lly.setOrientation(HORIZONTAL);
		lly.setGravity(Gravity.CENTER_VERTICAL);
		lly.setPadding(20,10,20,10);
		
		TextView tv1 = new TextView(activity);
		tv1.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, GlobalVariables.resolution_height));
		tv1.setText("真实姓名："+"        ");
		tv1.setTextColor(LayoutUtils.BLACK);
		tv1.setGravity(Gravity.CENTER_VERTICAL);
		tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppGlobalData.getInstance().setTextSize(activity));
		
		edt_realname = new EditText(activity);
		edt_realname.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, GlobalVariables.resolution_height));
		edt_realname.setHint("真实姓名");
		edt_realname.setGravity(Gravity.CENTER_VERTICAL);
		edt_realname.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppGlobalData.getInstance().setTextSize(activity));
		edt_realname.setSingleLine(true);
		edt_realname.setTextColor(Color.BLACK);
		edt_realname.setHintTextColor(Color.GRAY);
		edt_realname.setBackgroundDrawable(null);
		edt_realname.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		// The watcher is attached even when the name is later locked, because locking happens in
		// the constructor after this method returns.
		edt_realname.addTextChangedListener(new ChineseWatcher(edt_realname));
		
		lly.addView(tv1);//"真实姓名
		lly.addView(edt_realname);//文本框
		return lly;
	}
	
	
	/**
	 * 身份证号设置选项
	 */
	public LinearLayout lly_setCertLayout(Activity activity) {
		LinearLayout lly = new LinearLayout(activity);
		lly.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, GlobalVariables.resolution_height));
		lly.setOrientation(HORIZONTAL);
		lly.setGravity(Gravity.CENTER_VERTICAL);
		lly.setPadding(20,10,20,10);
		
		TextView tv1 = new TextView(activity);
		tv1.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, GlobalVariables.resolution_height));
		tv1.setText("身份证号："+"        ");
		tv1.setTextColor(LayoutUtils.BLACK);
		tv1.setGravity(Gravity.CENTER_VERTICAL);
		tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppGlobalData.getInstance().setTextSize(activity));
		
		edt_card = new EditText(activity);
		edt_card.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, GlobalVariables.resolution_height));
		edt_card.setHint("身份证号");
		edt_card.setGravity(Gravity.CENTER_VERTICAL);
		edt_card.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppGlobalData.getInstance().setTextSize(activity));
		edt_card.setSingleLine(true);
		edt_card.setTextColor(Color.BLACK);
		edt_card.setHintTextColor(Color.GRAY);
		edt_card.setBackgroundDrawable(null);
		// The watcher and the no-extract IME flag are skipped for accounts that are already bound,
		// whose card field the constructor disables.
		if(!isBind){
			edt_card.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
			edt_card.addTextChangedListener(new SearchWather(edt_card));
		}
		lly.addView(tv1);//"设置身份证号
		lly.addView(edt_card);//输入身份证号
		return lly;
	}
	/**
	 * 登录密码选项布局
	 */
	public LinearLayout lly_confirmPassword(Activity activity) {
		LinearLayout lly = new LinearLayout(activity);
		lly.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, GlobalVariables.resolution_height));
		lly.setOrientation(HORIZONTAL);
		lly.setGravity(Gravity.CENTER_VERTICAL);
		lly.setPadding(20,10,20,10);
		
		TextView tv1 = new TextView(activity);
		tv1.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, GlobalVariables.resolution_height));
		tv1.setText("登录密码："+"        ");
		tv1.setTextColor(LayoutUtils.BLACK);
		tv1.setGravity(Gravity.CENTER_VERTICAL);
		tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppGlobalData.getInstance().setTextSize(activity));
		
		edt_pwd = new EditText(activity);
		edt_pwd.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, GlobalVariables.resolution_height));
		edt_pwd.setHint("登录密码");
		edt_pwd.setGravity(Gravity.CENTER_VERTICAL);
		edt_pwd.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppGlobalData.getInstance().setTextSize(activity));
		edt_pwd.setSingleLine(true);
		edt_pwd.setBackgroundDrawable(null);
		edt_pwd.setTextColor(Color.BLACK);
		edt_pwd.setHintTextColor(Color.GRAY);
		edt_pwd.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		edt_pwd.addTextChangedListener(new SearchWather(edt_pwd));
		//密码默认不可见
		edt_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD 
		               | InputType.TYPE_CLASS_TEXT);
		
		lly.addView(tv1);//"登录密码
		lly.addView(edt_pwd);//输入密码
		return lly;
	}
	
	/**
	 * 提示文字
	 */
	public static LinearLayout lly_descLayout(Activity activity) {
		// Static and independent of the instance fields, so it can be built without a
		// CompleteRealNameInfoLayout.
		LinearLayout lly = new LinearLayout(activity);
		lly.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, GlobalVariables.resolution_height));
		lly.setOrientation(HORIZONTAL);
		lly.setGravity(Gravity.CENTER_VERTICAL);
		lly.setPadding(20,10,20,10);
		
		TextView tv1 = new TextView(activity);
		tv1.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, GlobalVariables.resolution_height));
		// Html.fromHtml turns the <br/> tags into line breaks and renders the last sentence in
		// red; setTextColor below colors the remaining text.
		tv1.setText(Html.fromHtml("注意：您未填写防沉迷信息，按国家相关规定被纳入防沉迷系统。<br/>"
				+ " 建议您马上填写防沉迷信息，以更好地获得网络服务。<br/>"
				+ " <font color='red' >此帐号的身份证信息只能填写一次，是判断帐号归属的重要依据。</font> "));
		tv1.setTextColor(LayoutUtils.HONGSE);
		tv1.setGravity(Gravity.CENTER_VERTICAL);
		// Uses a fixed 20 px size instead of the AppGlobalData size that the other rows use, so
		// this text does not scale with them.
		tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20);
		
		lly.addView(tv1);//提示文字
		return lly;
	}
	
	
}
