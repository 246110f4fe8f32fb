package com.seldenix.tool;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.seldenix.common.PayCallData;
import com.seldenix.matrix.Matrix;

/**
 * The pay page's bridge, "js": the page hands it the pay result, which goes to the pay listener,
 * and the container closes.
 */
public class PayJSObject {
    private final Activity activity;

    public PayJSObject(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void payResult(final int code, final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Matrix.getPayListener().onPayResult(new PayCallData(code, msg));
                activity.finish();
            }
        });
    }
}
