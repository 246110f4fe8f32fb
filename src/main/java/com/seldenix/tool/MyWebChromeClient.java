package com.seldenix.tool;

import android.webkit.WebChromeClient;

/**
 * The pay page's dialogs, icon and title, as WebChromeClient handles them.
 */
public class MyWebChromeClient extends WebChromeClient {
}
