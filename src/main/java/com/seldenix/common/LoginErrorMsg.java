package com.seldenix.common;

/**
 * Why a login ended without a user.
 */
public class LoginErrorMsg {
    private final String errMsg;

    public LoginErrorMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
