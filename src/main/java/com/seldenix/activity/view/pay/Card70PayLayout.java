/*
 * Builds a full-screen vertical payment page with three parts from top to bottom: a titled header
 * with a close control, a thin divider, and a WebView that loads the given URL. The WebView runs
 * with JavaScript on, and page scripts can reach a PayJSObject under the name "js". Pressing close
 * opens a confirmation dialog. Confirming replaces the hosting activity's whole content with a
 * DirectRecharge layout built from the activity's intent. The constructor casts the context to
 * Activity, and the confirm handler casts it to ContainerActivity, so the layout must be created
 * with a ContainerActivity.
 */
package com.seldenix.activity.view.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.seldenix.activity.view.BasePage;
import com.seldenix.activity.view.ContainerActivity;
import com.seldenix.activity.view.DirectRecharge;
import com.seldenix.activity.view.viewpage.ActionBarView;
import com.seldenix.matrix.Matrix;
import com.seldenix.tool.MyWebChromeClient;
import com.seldenix.tool.MyWebViewClient;
import com.seldenix.tool.PayJSObject;
import com.seldenix.utils.LayoutUtils;

/**
 * 支付页面：使用 webview 加载支付链接。
 */
public class Card70PayLayout extends LinearLayout {

    /**
     * Created in the constructor and configured once through setCardH5PayView before it is added
     * to this layout.
     */
    private WebView webView;
    private WebSettings webSettings;
    private MyWebViewClient WVClient;
    private MyWebChromeClient chromeClient;
    private PayJSObject jsobject; // js out to java
    /**
     * Filled only when the user confirms closing, with the intent that is handed to
     * DirectRecharge.
     */
    private Intent mIntent = null;

    public static final int MATCHPARENT = LinearLayout.LayoutParams.MATCH_PARENT;
    public static final int WRAPCONTENT = LinearLayout.LayoutParams.WRAP_CONTENT;

    public Card70PayLayout(final Context context, String url) {
        super(context);
        LayoutParams layoutParams = new LayoutParams(MATCHPARENT,	MATCHPARENT);
        this.setLayoutParams(layoutParams);// 设置该root linearlayout 容器的大小
        this.setOrientation(LinearLayout.VERTICAL);// 设置方向
        this.setBackgroundColor(LayoutUtils.BEIJING);

        // Nothing is closed on tap; the page is swapped only from the dialog's positive button,
        // and the neutral button just dismisses the dialog.
        OnClickListener closeRootClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("确定关闭当前页面?");
                builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ContainerActivity activity = (ContainerActivity)context;
                        mIntent = activity.getIntent();

                        LinearLayout root = new DirectRecharge(activity,mIntent);
                        Matrix.setContainerActivity(activity);

                        // setContentView replaces the activity's entire view tree, so this layout
                        // and its WebView leave the screen.
                        activity.setContentView(root); /*new layout*/
                    }
                });
                builder.create().show();
            }
        };
        // 创建logo 登录 区域
        View logo_title_login = BasePage.logo_title_login_init((Activity)context, "支付", closeRootClick, false);
        this.addView(logo_title_login);
        this.addView(ActionBarView.setLine(context));

        webView = new WebView(context);

        // The WebView is configured and starts loading before it is attached with addView below.
        setCardH5PayView((Activity) context, webView, url);
        addView(webView);
    }

    /**
     * Each call replaces the client, chrome client and JS bridge fields. loadUrl comes last so the
     * settings and clients already apply to the first page load.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void setCardH5PayView(Activity activity, WebView webView, String url) {
        WVClient = new MyWebViewClient();
        chromeClient = new MyWebChromeClient();// 辅助 WebView 处理 Javascript 的对话框，网站图标，网站标题等等。
        jsobject = new PayJSObject(activity); // out js to this app.
        webSettings = webView.getSettings(); // 设置webView 的各种属性。
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("utf-8"); // 默认文本编码
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportMultipleWindows(true);

        // This replaces the WebView's default user agent entirely rather than appending to it.
        webSettings.setUserAgentString("User-Agent:Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10_6_8; en-us) AppleWebKit/534.50 (KHTML, like Gecko) Version/5.1 Safari/534.50");
        // CookieManager is process-wide, so this turns cookie acceptance on for every WebView in
        // the app, not only this one.
        CookieManager.getInstance().setAcceptCookie(true);

        webView.setWebViewClient(WVClient);
        webView.setWebChromeClient(chromeClient);

        // Page scripts call into PayJSObject through the global name "js"; it is registered before
        // loadUrl so the first page already sees it.
        webView.addJavascriptInterface(jsobject, "js");
        webView.loadUrl(url); // 开始加载支付页面
    }
}
