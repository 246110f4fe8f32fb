package com.evvonor.listener;

import java.util.Map;

/**
 * The game's callbacks, handed in with SDKInterface.init. Every result the framework reports
 * reaches the game through one of these methods.
 */
public interface SDKListener {
    void onInitSuccess();

    // result holds the session "token".
    void onLoginSuccess(Map<String, String> result);

    void onLoginFailed(String msg);

    void onPaySuccess();

    void onPayFailed(String msg);

    void onLogoutSuccess();

    void onLogoutFail();

    void onExit();
}
