/*
 * Payment screen built as a vertical LinearLayout: the constructor copies the Intent extras into
 * an OrderShop, shows the amount and adds a pay button. On a click, NetHelper.payUrl sends the
 * order; a reply with state 0 replaces the activity's whole content with a Card70PayLayout that
 * opens the returned data.url, and any other reply shows the server's msg in a toast. The
 * constructor sets the static payIconWidth from the display width before createView runs, so all
 * instances share the latest value.
 */
package com.seldenix.activity.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.seldenix.activity.view.pay.Card70PayLayout;
import com.seldenix.activity.view.viewpage.ButtonView;
import com.seldenix.model.AppGlobalData;
import com.seldenix.model.OrderShop;
import com.seldenix.model.PayPlatformVO;
import com.seldenix.net.NetHelper;
import com.seldenix.tool.GlobalVariables;
import com.seldenix.utils.LayoutUtils;
import com.seldenix.utils.SdkHttpListener;

import java.util.ArrayList;
import java.util.List;

//支付页面
@SuppressLint({ "ViewConstructor", "ShowToast" })
public class DirectRecharge extends LinearLayout {
	public static final String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCDSXBKKqC79yaF981OfHm5SdYU67SihU0EtWxCILm2MlzV+Xe+ncB+pf8N9p9ampLzTKPZvv3MSm1nKTPXBVaTHoIxtuoRpnW/dj1VCcKQ6a6kLbShEoRT7O/MNCivgxPTNWfHsg35Rye4hUNLPC0gNqO71FHWVcgjhELWE88JPQIDAQAB";
	private final ContainerActivity activity;
	private List<PayPlatformVO> payPlatformList;
	private String money;
	private Button btn_liJiChongZhi;
	private TextView text_danjia;
	private EditText edt_jiage;
	private Intent intent;
	private String pingTaiZhiFu = "";
	public static final int payIconspacing = 25;
	// It is rewritten by each construction to a quarter of the display width, e.g. 1080px gives
	// 270.
	public static int payIconWidth;
	// It is fixed once when the class loads, so later changes to resolution_height do not reach
	// it.
	public static final int payIconHeight = GlobalVariables.resolution_height;

	private OrderShop orderShop;

	@SuppressWarnings("deprecation")
	public DirectRecharge(ContainerActivity activity, Intent intent) {
		super(activity);
		this.activity = activity;
		payPlatformList = new ArrayList<>();
		this.intent = intent;
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		payIconWidth = wm.getDefaultDisplay().getWidth() / 4;
		// createView reads this.intent, so the intent has to be stored before this call.
		createView();

	}

	protected void createView() {
		// The Intent has to carry extras; role_grade is read as an int and is 0 when absent, and
		// the other values are read as strings.
		Bundle bundle = intent.getExtras();
		orderShop = new OrderShop();
		orderShop.setOrder_pay(bundle.getString("order_pay"));
		orderShop.setIsDynamicPay(bundle.getString("is_dynamic_pay"));
		orderShop.setSubject(bundle.getString("subject"));
		orderShop.setExtra_param(bundle.getString("extra_param"));
		orderShop.setRoleGrade(bundle.getInt("role_grade"));
		orderShop.setRoleName(bundle.getString("role_name"));
		orderShop.setServerId(bundle.getString("server_id"));
		orderShop.setServerName(bundle.getString("server_name"));
		orderShop.setMoney_sum(bundle.getString("money_sum"));

		setOrientation(VERTICAL);
		setBackgroundColor(LayoutUtils.BEIJING);
		text_danjia = new TextView(activity);
		text_danjia.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, GlobalVariables.resolution_height));
		text_danjia.setGravity(Gravity.CENTER);
		// money_sum is shown as given, e.g. "6" shows "支付金额：6 元".
		text_danjia.setText("支付金额：" + orderShop.getMoney_sum() + " 元");
		text_danjia.setTextColor(LayoutUtils.BLACK);
		text_danjia.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppGlobalData.getInstance().setTextSize(activity));
		addView(text_danjia);
		// The pay button asks the server for the order's pay page and shows it.
		btn_liJiChongZhi = ButtonView.setButtonShort(activity, new OnClickListener() {
			@Override
			public void onClick(View v) {
				NetHelper.payUrl(new SdkHttpListener() {
					@Override
					public void onResponse(String response) {
						JSONObject json = JSON.parseObject(response);
						if (json.getIntValue("state") == 0) {
							// The returned page replaces the activity's entire content, this view
							// included.
							activity.setContentView(new Card70PayLayout(activity, json.getJSONObject("data").getString("url")));
						} else {
							Toast.makeText(activity, json.getString("msg"), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onCancelled() {
					}
				}, activity, orderShop);
			}
		}, "立即支付", LayoutUtils.HONGSE);
		addView(btn_liJiChongZhi);
	}
}
