/*
 * Converts a pixel size laid out for a 1080 x 1920 screen into this screen's pixels, scaling
 * heights and widths separately by the display's real dimensions.
 */
package com.seldenix.tool;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Scales sizes drawn for a 1080 x 1920 screen to this one.
 */
public class ContentUrl {
    public static int control_gap_height(Activity activity, int px) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // For example, 100 on a 2400-pixel-high screen gives 100*2400/1920 = 125.
        return px * metrics.heightPixels / 1920;
    }

    public static int control_gap_width(Activity activity, int px) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return px * metrics.widthPixels / 1080;
    }
}
