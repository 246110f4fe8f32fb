package com.seldenix.utils;

import android.app.Activity;
import android.provider.Settings;

public class PhoneInfoUtils {
    /** The device id sent with a registration. Apps may not read the IMEI, so it is ANDROID_ID. */
    public static String getImei(Activity activity) {
        return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
