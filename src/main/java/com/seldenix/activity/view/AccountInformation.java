/*
 * Builds the account-centre screen as one vertical view: a top bar whose click closes the host
 * activity, a blank spacer row, and a real-name row that replaces the activity's content with
 * CompleteRealNameInfoLayout.
 */
package com.seldenix.activity.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.seldenix.activity.view.login.CompleteRealNameInfoLayout;
import com.seldenix.utils.LayoutUtils;

/**
 * 账号中心：the logged-in user's account, with a row for each screen it leads to.
 */
@SuppressLint("ViewConstructor")
public class AccountInformation extends LinearLayout {

	public AccountInformation(final Activity activity) {
		super(activity);
		setOrientation(VERTICAL);
		setBackgroundColor(LayoutUtils.BEIJING);
		addView(BasePage.main_img_init(activity, new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		}));
		addView(BasePage.lly_kongHang(activity));
		addView(BasePage.main_icon(activity, "sdk_mibaoguanli_2.png", "实名认证", new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Replaces this whole view inside the same activity instead of starting a new one.
				activity.setContentView(new CompleteRealNameInfoLayout(activity));
			}
		}));
	}
}
