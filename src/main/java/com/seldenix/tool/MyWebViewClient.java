package com.seldenix.tool;

import android.webkit.WebViewClient;

/**
 * Keeps the pay page's links inside the SDK's WebView.
 */
public class MyWebViewClient extends WebViewClient {
}
