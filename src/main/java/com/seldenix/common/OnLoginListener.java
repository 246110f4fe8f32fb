package com.seldenix.common;

/**
 * Receives the result of Matrix.login.
 */
public interface OnLoginListener {
    void onLoginSuccess(LoginCallData result);

    void onLoginFailer(LoginErrorMsg error);
}
