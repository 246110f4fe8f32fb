/*
 * Plays the game's side of the SDK. start hands this object to init as the listener and then asks
 * for login, while pay, logout and exit pass the caller's activity on to the EvvoNor singleton.
 * Each SDKListener callback only prints a line, so a run's output shows which results came back
 * and in what order.
 */
package demo;

import android.app.Activity;

import com.evvonor.listener.SDKListener;
import com.evvonor.manager.EvvoNor;

import java.util.HashMap;
import java.util.Map;

/** A game calling the SDK: each call, and each callback that comes back printed. */
public class GameDemo implements SDKListener {
    /**
     * One shared instance from getInstance. start has to run first, because it is the only call
     * here that hands this object in as the listener.
     */
    private final EvvoNor sdk = EvvoNor.getInstance();

    public void start(Activity activity) {
        sdk.init(activity, this);
        sdk.login(activity); // opens the Matrix login screen
    }

    public void pay(Activity activity) {
        Map<String, String> order = new HashMap<>();
        // The amount goes in as a string under "money"; no other order field is set here.
        order.put("money", "6");
        sdk.pay(activity, order);
    }

    public void logout(Activity activity) {
        sdk.logout(activity); // asks the player first
    }

    public void exit(Activity activity) {
        sdk.exit(activity); // asks the player first
    }

    public void onInitSuccess() {
        System.out.println("callback: init done");
    }

    public void onLoginSuccess(Map<String, String> result) {
        System.out.println("callback: login success " + result);
    }

    public void onLoginFailed(String msg) {
        System.out.println("callback: login failed: " + msg);
    }

    public void onPaySuccess() {
        System.out.println("callback: pay success");
    }

    public void onPayFailed(String msg) {
        System.out.println("callback: pay failed: " + msg);
    }

    public void onLogoutSuccess() {
        System.out.println("callback: logout success");
    }

    public void onLogoutFail() {
        System.out.println("callback: logout failed");
    }

    public void onExit() {
        System.out.println("callback: exit");
    }
}
