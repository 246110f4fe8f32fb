package com.seldenix.common;

/**
 * A successful login: the server's token and the user's id.
 */
public class LoginCallData {
    private final String token;
    private final String userId;

    public LoginCallData(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
