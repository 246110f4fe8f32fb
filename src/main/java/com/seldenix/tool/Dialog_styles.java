/*
 * Shows a fixed-message progress dialog that the user cannot cancel, and later hides it.
 */
package com.seldenix.tool;

import android.app.Activity;
import android.app.ProgressDialog;

public class Dialog_styles {
    public static void Dialog_show(ProgressDialog dialog, Activity activity) {
        dialog.setMessage("请稍候...");
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void Dialog_dismiss(ProgressDialog dialog, Activity activity) {
        // Skips dismissal when the dialog is already hidden or its activity is finishing, so a
        // late call does not act on a window being torn down.
        if (dialog.isShowing() && !activity.isFinishing()) {
            dialog.dismiss();
        }
    }
}
