/*
 * Small helpers for empty checks, network state, pixel conversion and reading the app's meta-data
 * and label.
 */
package com.seldenix.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utils {
    public static boolean isEmpty(String s) {
        return StringUtils.isEmpty(s);
    }

    public static boolean isNetAvailable(Activity activity) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null means there is no active network at all, which is checked before isConnected.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int px2dip(Context context, float px) {
        // Adding 0.5 rounds to nearest: 101 px at density 2.0 gives 50.5 + 0.5 = 51 dp.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** A meta-data value as text, a number included; null when it is not set. */
    public static String getAppMetaData(ApplicationInfo appInfo, String name) {
        // Uses get instead of getString because a numeric meta-data value is stored as a number.
        if (appInfo.metaData == null || appInfo.metaData.get(name) == null) {
            return null;
        }
        // String.valueOf turns an Integer such as 1001 into "1001".
        return String.valueOf(appInfo.metaData.get(name));
    }

    public static String getApplicationName(Activity activity) {
        // The label from the package manager, as text.
        return activity.getPackageManager().getApplicationLabel(activity.getApplicationInfo()).toString();
    }
}
