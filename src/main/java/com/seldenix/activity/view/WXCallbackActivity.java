package com.seldenix.activity.view;

import android.app.Activity;

// 微信回调页面
public class WXCallbackActivity extends Activity {

}
