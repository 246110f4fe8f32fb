/*
 * Static factory methods that build Android views in code for the account screens: three
 * header-bar variants, a menu row, a spacer, a divider, a list loading footer and a styled
 * ListView. Each header is a horizontal row of height GlobalVariables.resolution_height split into
 * three equal-weight cells (left, centred title or logo, right close icon), so the middle stays
 * centred whatever the side cells hold. The class keeps no state of its own; sizes and text size
 * come from GlobalVariables and AppGlobalData. main_icon also sends a network request whose reply
 * writes GlobalVariables.isBindMobile and the current login's cert number and real name.
 */
package com.seldenix.activity.view;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldenix.model.AppGlobalData;
import com.seldenix.model.LtUserInfo;
import com.seldenix.net.NetHelper;
import com.seldenix.tool.BitmapAssets;
import com.seldenix.tool.GlobalVariables;
import com.seldenix.utils.LayoutUtils;
import com.seldenix.utils.PlatformUtils;
import com.seldenix.utils.SdkHttpListener;
import com.seldenix.utils.StringUtils;
import com.seldenix.utils.Utils;

/**
 * Every method is static and builds a fresh view tree on each call, so callers own the returned
 * views and may add them to any parent.
 */
@SuppressLint({ "HandlerLeak" })
public class BasePage {
	// main_icon compares its icon_name with this exact text; only a row with this label keeps the
	// phone-binding warning visible.
	public static final String PWDSAFE = "密保管理";

	/**
	 * 初始化标题头部
	 */

	public static LinearLayout main_title_init(final Activity activity, String title) {
		// The account view is built on every call, before any click, and both the left and right
		// cells switch the activity's content to this same instance.
		final View lly_View=new AccountInformation(activity);
		LinearLayout lly = new LinearLayout(activity);
		lly.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, GlobalVariables.resolution_height));
		lly.setPadding(20, 0, 20, 0);
		lly.setBackgroundColor(LayoutUtils.WHITE);
		lly.setOrientation(LinearLayout.HORIZONTAL);
		lly.setGravity(Gravity.CENTER);

		LinearLayout lly_back = new LinearLayout(activity);
		// Width 0 with weight 1 gives each of the three cells an equal share, e.g. a 940px row
		// minus 20+20 padding leaves 300px per cell, which keeps the title centred.
		lly_back.setLayoutParams(new LayoutParams(0, GlobalVariables.resolution_height, 1));
		lly_back.setGravity(Gravity.CENTER_VERTICAL);
		lly_back.setOrientation(LinearLayout.HORIZONTAL);

		// The left cell's click, not the image's, swaps the whole activity content for the account
		// view, so the full third of the row is the touch target.
		lly_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.setContentView(lly_View);
			}
		});
		ImageView img_back = new ImageView(activity);
		img_back.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, GlobalVariables.resolution_height));
		img_back.setImageBitmap(BitmapAssets.getBitmapAssBitmapSuspension(activity, PlatformUtils.getLogo()));
		lly_back.addView(img_back);
		lly.addView(lly_back);

		LinearLayout lly_img_tv = new LinearLayout(activity);

		lly_img_tv.setLayoutParams(new LayoutParams(0, GlobalVariables.resolution_height, 1));
		lly_img_tv.setOrientation(LinearLayout.HORIZONTAL);
		lly_img_tv.setGravity(Gravity.CENTER);

		TextView tv_pingTai = new TextView(activity);
		tv_pingTai.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, GlobalVariables.resolution_height));

		tv_pingTai.setText(title);
		tv_pingTai.setGravity(Gravity.CENTER);
		tv_pingTai.setTextColor(LayoutUtils.JUHUANG);
		// The size is applied in raw pixels from AppGlobalData, so the system font-scale setting
		// does not enlarge it.
		tv_pingTai.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppGlobalData.getInstance().setTextSize(activity));
		tv_pingTai.setPadding(10, 0, 0, 0);
		lly_img_tv.addView(tv_pingTai);
		lly.addView(lly_img_tv);

		LinearLayout lly_tv_img = new LinearLayout(activity);
		lly_tv_img.setLayoutParams(new LayoutParams(0, GlobalVariables.resolution_height, 1));
		lly_tv_img.setOrientation(LinearLayout.HORIZONTAL);
		lly_tv_img.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		lly_tv_img.setPadding(0, 0, GlobalVariables.RightSpacing, 0);

		// The close cell leads to the same account view as the left cell.
		lly_tv_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				activity.setContentView(lly_View);
			}
		});

		ImageView image_close = new ImageView(activity);
		image_close.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, GlobalVariables.resolution_height));
		image_close.setImageBitmap(BitmapAssets.getBitmapAssBitmap(activity, "sdk_close.png"));

		lly_tv_img.addView(image_close);
		lly.addView(lly_tv_img);
		return lly;
	}


	/**
	 * 初始化标题头部无返回键
	 */

	public static LinearLayout logo_title_login_init(final Activity activity, String title,OnClickListener onClickView ,boolean boo) {

		LinearLayout lly = new LinearLayout(activity);
		lly.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, GlobalVariables.resolution_height));
		lly.setPadding(20, 0, 20, 0);
		lly.setBackgroundColor(LayoutUtils.WHITE);
		lly.setOrientation(LinearLayout.HORIZONTAL);
		lly.setGravity(Gravity.CENTER );

		LinearLayout lly_back = new LinearLayout(activity);
		lly_back.setLayoutParams(new LayoutParams(0, GlobalVariables.resolution_height, 1));
		lly_back.setGravity(Gravity.CENTER_VERTICAL);
		lly_back.setOrientation(LinearLayout.HORIZONTAL);
		// The left cell stays empty but is still added, so the weights still split the row into
		// thirds and the title stays centred.
		lly.addView(lly_back);

		LinearLayout lly_img_tv = new LinearLayout(activity);

		lly_img_tv.setLayoutParams(new LayoutParams(0, GlobalVariables.resolution_height, 1));
		lly_img_tv.setOrientation(LinearLayout.HORIZONTAL);
		lly_img_tv.setGravity(Gravity.CENTER);

		TextView tv_pingTai = new TextView(activity);
		tv_pingTai.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, GlobalVariables.resolution_height));

		tv_pingTai.setText(title);
		tv_pingTai.setGravity(Gravity.CENTER);
		tv_pingTai.setTextColor(LayoutUtils.JUHUANG);
		tv_pingTai.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppGlobalData.getInstance().setTextSize(activity));
		tv_pingTai.setPadding(10, 0, 0, 0);
		lly_img_tv.addView(tv_pingTai);
		lly.addView(lly_img_tv);

		LinearLayout lly_tv_img = new LinearLayout(activity);
		lly_tv_img.setLayoutParams(new LayoutParams(0, GlobalVariables.resolution_height, 1));
		lly_tv_img.setOrientation(LinearLayout.HORIZONTAL);
		lly_tv_img.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		lly_tv_img.setPadding(0, 0, GlobalVariables.RightSpacing, 0);

		// Unlike main_title_init, the close action is whatever listener the caller passes.
		lly_tv_img.setOnClickListener(onClickView);

		ImageView image_close = new ImageView(activity);
		image_close.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, GlobalVariables.resolution_height));
		image_close.setImageBitmap(BitmapAssets.getBitmapAssBitmap(activity, "sdk_close.png"));

		lly_tv_img.addView(image_close);
		lly.addView(lly_tv_img);
		return lly;
	}

	/**
	 * 初始化标题头部
	 */
	public static LinearLayout main_img_init(final Activity activity, final OnClickListener itemOnClick) {
		LinearLayout lly = new LinearLayout(activity);
		lly.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, GlobalVariables.resolution_height));
		lly.setPadding(20, 0, 20, 0);
		lly.setBackgroundColor(LayoutUtils.WHITE);
		lly.setOrientation(LinearLayout.HORIZONTAL);
		lly.setGravity(Gravity.CENTER);

		LinearLayout lly_back = new LinearLayout(activity);
		lly_back.setLayoutParams(new LayoutParams(0, GlobalVariables.resolution_height, 1));
		lly_back.setGravity(Gravity.CENTER_VERTICAL);
		lly_back.setOrientation(LinearLayout.HORIZONTAL);

		ImageView img_back = new ImageView(activity);
		img_back.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, GlobalVariables.resolution_height));
		img_back.setImageBitmap(BitmapAssets.getBitmapAssBitmapSuspension(activity, PlatformUtils.getLogo()));
		// INVISIBLE rather than GONE keeps the image's measured size in the left cell while
		// showing only the centred logo.
		img_back.setVisibility(View.INVISIBLE);
		lly_back.addView(img_back);
		lly.addView(lly_back);

		LinearLayout lly_img_tv = new LinearLayout(activity);

		lly_img_tv.setLayoutParams(new LayoutParams(0, GlobalVariables.resolution_height, 1));
		lly_img_tv.setOrientation(LinearLayout.HORIZONTAL);
		lly_img_tv.setGravity(Gravity.CENTER);

		ImageView img = new ImageView(activity);

		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, GlobalVariables.resolution_height);
		// The centre logo is centred inside its cell through the child's gravity as well as the
		// cell's own gravity.
		layoutParams.gravity = Gravity.CENTER;
		img.setLayoutParams(layoutParams);

		img.setImageBitmap(BitmapAssets.getBitmapAssBitmapSuspension(activity, PlatformUtils.getLogo()));
		img.setPadding(10, 0, 0, 0);
		lly_img_tv.addView(img);
		lly.addView(lly_img_tv);

		LinearLayout lly_tv_img = new LinearLayout(activity);
		lly_tv_img.setLayoutParams(new LayoutParams(0, GlobalVariables.resolution_height, 1));
		lly_tv_img.setOrientation(LinearLayout.HORIZONTAL);
		lly_tv_img.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		lly_tv_img.setPadding(0, 0, GlobalVariables.RightSpacing, 0);

		ImageView image_close = new ImageView(activity);
		image_close.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, GlobalVariables.resolution_height));
		image_close.setImageBitmap(BitmapAssets.getBitmapAssBitmap(activity, "sdk_close.png"));
		lly_tv_img.setOnClickListener(itemOnClick);
		lly_tv_img.addView(image_close);
		lly.addView(lly_tv_img);
		return lly;
	}

	/**
	 * 初始化String标题和String布局
	 */
	public static LinearLayout main_icon(final Activity activity, String img_icon, String icon_name, OnClickListener itemListener) {

		final LinearLayout lly = new LinearLayout(activity);
		lly.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, GlobalVariables.resolution_height));
		lly.setPadding(GlobalVariables.LeftSpacing, 0, 40, 0);
		lly.setOrientation(LinearLayout.HORIZONTAL);
		lly.setGravity(Gravity.CENTER_VERTICAL);
		// img_icon and icon_name must be non-null, since equals is called on them; only these two
		// icon names get a white background, and other rows keep the parent's background.
		if (img_icon.equals("forgetPassword.png") || img_icon.equals("sdk_mibaoguanli_2.png")) {
			lly.setBackgroundColor(Color.WHITE);
		}
		LinearLayout lly_A = new LinearLayout(activity);
		lly_A.setLayoutParams(new LayoutParams(0, GlobalVariables.resolution_height, 1));
		lly_A.setGravity(Gravity.CENTER_VERTICAL);

		ImageView img_chongzhi = new ImageView(activity);
		img_chongzhi.setLayoutParams(GlobalVariables.set_kuandu_gaodu_num(LayoutParams.WRAP_CONTENT, GlobalVariables.resolution_height));
		img_chongzhi.setImageBitmap(BitmapAssets.getBitmapAssBitmap(activity, img_icon));

		TextView tv_user2 = new TextView(activity);
		tv_user2.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, GlobalVariables.resolution_height));

		tv_user2.setText(icon_name);
		tv_user2.setGravity(Gravity.CENTER_VERTICAL);
		tv_user2.setTextColor(LayoutUtils.BLACK);
		tv_user2.setPadding(10, 0, 0, 0);
		tv_user2.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppGlobalData.getInstance().setTextSize(activity));
		lly_A.addView(img_chongzhi);
		lly_A.addView(tv_user2);

		// The warning starts visible with no text; its text is filled in later by the network
		// callback.
		final TextView tv_warning = new TextView(activity);
		tv_warning.setLayoutParams(GlobalVariables.set_kuandu_gaodu_num(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		tv_warning.setTextColor(LayoutUtils.HONGSE);
		tv_warning.setVisibility(View.VISIBLE);
		tv_warning.setPadding(0, 0, GlobalVariables.RightSpacing, 0);

		// The binding check runs for every row built, not only the PWDSAFE row, using the global
		// uin and an empty third argument.
		NetHelper.isBindMobile(new SdkHttpListener() {

			@Override
			public void onResponse(String response) {

				// An empty response is ignored, leaving the flag, the warning text and the login
				// fields unchanged.
				if (!Utils.isEmpty(response)) {
					JSONObject json = JSON.parseObject(response);
					// getIntValue yields 0 when "state" is absent, so such a reply takes the
					// success branch.
					int state = json.getIntValue("state");
					if (state == 0) {
						JSONObject jsonObject = json.getJSONObject("data");
						String mobile = jsonObject.getString("mobile");
						// An empty mobile number means not bound: the flag goes false and the
						// warning shows "未绑定" in red; any number sets the flag true and clears the
						// text.
						if (StringUtils.isEmpty(mobile)) {
							GlobalVariables.isBindMobile = false;
							tv_warning.setText("未绑定");
							tv_warning.setTextColor(LayoutUtils.HONGSE);
						} else {
							GlobalVariables.isBindMobile = true;
							tv_warning.setText("");
						}

						// The identity fields are copied onto the current login whatever the
						// binding result.
						LtUserInfo currLogin=AppGlobalData.getInstance().getCurrLogin();
						currLogin.setCertNum(jsonObject.getString("certNum"));
						currLogin.setRealName(jsonObject.getString("realName"));
						
					} else {
						// A non-zero state marks the phone unbound but leaves the warning text as
						// it was.
						System.out.println(json);
						GlobalVariables.isBindMobile = false;
						
					}
				}

			}

			@Override
			public void onCancelled() {
			}

		}, activity, GlobalVariables.uin, "");

		// Visibility is decided right away, while the request is still pending; the callback
		// changes only the text, so other rows stay hidden after the reply too.
		if (icon_name.equals(PWDSAFE)) {
			tv_warning.setVisibility(View.VISIBLE);
		} else {
			tv_warning.setVisibility(View.GONE);

		}

		ImageView img_jianTou = new ImageView(activity);
		img_jianTou.setLayoutParams(GlobalVariables.set_kuandu_gaodu_num(LayoutParams.WRAP_CONTENT, GlobalVariables.resolution_height));
		img_jianTou.setImageBitmap(BitmapAssets.getBitmapAssBitmap(activity, "sdk_more.png"));
		img_jianTou.setPadding(0, 0, GlobalVariables.RightSpacing, 0);

		lly.addView(lly_A);
		lly.addView(tv_warning);
		lly.addView(img_jianTou);
		// The whole row, not just the arrow, triggers the caller's listener.
		lly.setOnClickListener(itemListener);
		return lly;
	}

	/**
	 * 间隔主要作用空行
	 */
	public static LinearLayout lly_kongHang(Activity activity) {

		LinearLayout lly_zhxx = new LinearLayout(activity);
		// Integer division halves the header height, e.g. 101 gives 50.
		lly_zhxx.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, GlobalVariables.resolution_height / 2));
		lly_zhxx.setBackgroundColor(LayoutUtils.WHITE);
		return lly_zhxx;
	}

	/**
	 * 分隔线
	 */
	public static TextView tv_xian(Activity activity, int high) {

		TextView text_xian = new TextView(activity);
		// RelativeLayout parameters are used, so the line is sized as given only inside a
		// RelativeLayout parent; high is in pixels.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, high);
		text_xian.setLayoutParams(layoutParams);
		text_xian.setBackgroundColor(LayoutUtils.GRAY);
		return text_xian;
	}

	/**
	 * 页面加载中
	 */

	public static LinearLayout jiaZaiZhong(Activity activity) {
		LinearLayout lly = new LinearLayout(activity);
		// AbsListView parameters with a fixed 80px height suit use as a ListView header or footer
		// row.
		lly.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 80));
		lly.setBackgroundColor(Color.parseColor("#ffffff"));
		lly.setOrientation(LinearLayout.HORIZONTAL);
		TextView tv = new TextView(activity);
		tv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		tv.setText("正在加载中");
		tv.setTextColor(Color.parseColor("#000000"));
		// This single-argument call sets the size in sp, unlike the pixel sizes used elsewhere in
		// this class.
		tv.setTextSize(14);
		lly.addView(tv);
		return lly;

	}

	/**
	 * ListView布局
	 */
	public static ListView ListView_KongJian(ListView listView, Activity activity) {
		// A new ListView is always created and returned, with a 1px gray divider between items.
		ListView listView1 = new ListView(activity);
		listView1.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		listView1.setDivider(new ColorDrawable(LayoutUtils.GRAY));
		listView1.setDividerHeight(1);
		return listView1;
	}
}
