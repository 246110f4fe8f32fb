/*
 * Keeps the listeners in static fields. login and pay each store their listener before starting
 * ContainerActivity, and the screen later fetches it through the getters. A second call made
 * before the first screen reports replaces the listener the first one would have reached. The int
 * codes below choose the screen, and ContainerActivity reads them back.
 */
package com.seldenix.matrix;

import android.app.Activity;
import android.content.Intent;

import com.seldenix.activity.view.ContainerActivity;
import com.seldenix.common.OnLoginListener;
import com.seldenix.common.OnPayListener;
import com.seldenix.gamecenter.SdkInstance;

/**
 * The Matrix SDK's front: each call opens its screen in ContainerActivity, chosen by
 * "function_code", and keeps the listener that the screen reports to.
 */
public class Matrix {
    public static final int LOGIN = 1;
    public static final int PAY = 2;
    public static final int ACCOUNT_CENTER = 3;

    private static OnLoginListener loginListener;
    private static OnPayListener payListener;
    private static ContainerActivity containerActivity;

    public static void init(Activity activity) {
        SdkInstance.getInstance().initSdkNew(activity);
    }

    public static void login(Activity activity, OnLoginListener listener) {
        loginListener = listener;
        activity.startActivity(intent(activity, LOGIN));
    }

    public static void pay(Activity activity, String money, String orderId, OnPayListener listener) {
        payListener = listener;
        // The amount and order id ride on the same intent as "money_sum" and "order_pay", which
        // ContainerActivity hands to the pay view.
        activity.startActivity(intent(activity, PAY).putExtra("money_sum", money).putExtra("order_pay", orderId));
    }

    /** Opens the account centre of the logged-in user. */
    public static void accountCenter(Activity activity) {
        activity.startActivity(intent(activity, ACCOUNT_CENTER));
    }

    public static void setContainerActivity(ContainerActivity activity) {
        containerActivity = activity;
    }

    public static OnLoginListener getLoginListener() {
        return loginListener;
    }

    public static OnPayListener getPayListener() {
        return payListener;
    }

    private static Intent intent(Activity activity, int functionCode) {
        // Each screen opens a new ContainerActivity from the caller's activity; no intent flags
        // are set here.
        return new Intent(activity, ContainerActivity.class).putExtra("function_code", functionCode);
    }
}
