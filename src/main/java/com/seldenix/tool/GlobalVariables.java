package com.seldenix.tool;

import android.widget.LinearLayout;

import com.seldenix.model.AppGlobalData;

/**
 * Sizes, the server address and the logged-in user's state, shared by the screens.
 */
public class GlobalVariables {
    // Height in pixels of a header or a row.
    public static int resolution_height = 90;
    public static int LeftSpacing = 30;
    public static int RightSpacing = 30;
    public static boolean isBindMobile = false;
    public static int uin;
    public static String httpUrl;
    // The development server: the stand-in on this machine.
    public static String DevhttpUrl = "http://127.0.0.1:18765/matrix/";

    public static LinearLayout.LayoutParams set_kuandu_gaodu_num(int width, int height) {
        return new LinearLayout.LayoutParams(width, height);
    }

    public static String getUsername() {
        return AppGlobalData.getInstance().getCurrLogin().getUsername();
    }
}
