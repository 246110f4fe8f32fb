package com.seldenix.utils;

import com.seldenix.gamecenter.SDKConstants;

public class PlatformUtils {
    /** The logo image in the assets. */
    public static String getLogo() {
        return "sdk_logo.png";
    }

    /**
     * The release server of a platform. Those servers are not part of this project, so the
     * address is in the reserved ".invalid" domain; DEV_DEBUG points the SDK at a working one.
     */
    public static String getServerUrl(String platform) {
        return "https://" + platform + ".invalid/";
    }

    /**
     * Reports an event (1: registration) to the ReYun tracking service when it is set up. That
     * service is not part of this project: the report is a plain stand-in that writes a log line.
     */
    public static void reyunStat(int event) {
        if (SDKConstants.ReYunTrack) {
            LogProxy.i("ReYun", "event " + event);
        }
    }
}
