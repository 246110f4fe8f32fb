/*
 * Writes info logs tagged prefix + "-" + tag. Nothing is written until setDebugMode(true) is
 * called; with the default empty prefix the tag starts with "-".
 */
package com.seldenix.utils;

import android.util.Log;

/**
 * Logs under a common prefix, only in debug mode.
 */
public class LogProxy {
    private static String prefixName = "";
    private static boolean debugMode;

    public static void setPrefixName(String name) {
        prefixName = name;
    }

    public static void setDebugMode(boolean isDebug) {
        debugMode = isDebug;
    }

    public static void i(String tag, String msg) {
        if (debugMode) {
            Log.i(prefixName + "-" + tag, msg);
        }
    }
}
