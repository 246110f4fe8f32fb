package com.seldenix.model;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The SDK's global state: text sizes for the screen, the logged-in user, and the account
 * histories kept in the SDK's preferences.
 */
public class AppGlobalData {
    private static final AppGlobalData instance = new AppGlobalData();
    private SharedPreferences pref;
    private LtUserInfo currLogin;
    // Accounts, newest first.
    private final List<String> loginHistory = new ArrayList<>();
    private final List<String> guestHistory = new ArrayList<>();

    public static AppGlobalData getInstance() {
        return instance;
    }

    /** Text size in pixels for titles and fields: a twentieth of the screen's shorter side. */
    public float setTextSize(Activity activity) {
        return shortSide(activity) / 20f;
    }

    /** The smaller text size for links. */
    public float setTextSize2(Activity activity) {
        return shortSide(activity) / 24f;
    }

    private static int shortSide(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    public LtUserInfo getCurrLogin() {
        return currLogin;
    }

    public void setCurrLogin(LtUserInfo currLogin) {
        this.currLogin = currLogin;
    }

    public void createPref(Activity activity) {
        pref = activity.getSharedPreferences("matrix_sdk", Context.MODE_PRIVATE);
    }

    public void loadLoginHistory() {
        load(loginHistory, "login_history");
    }

    public void loadGuestHistory() {
        load(guestHistory, "gust_history");
    }

    public List<String> getLoginHistory() {
        return loginHistory;
    }

    public void saveLoginHistory(String username) {
        loginHistory.remove(username);
        loginHistory.add(0, username);
        pref.edit().putString("login_history", TextUtils.join(",", loginHistory)).apply();
    }

    private void load(List<String> history, String key) {
        history.clear();
        String saved = pref.getString(key, "");
        if (saved.length() > 0) {
            history.addAll(Arrays.asList(saved.split(",")));
        }
    }
}
