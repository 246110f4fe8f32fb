/*
 * Plain mutable holder. The login and registration screens fill username and pwd from the trimmed
 * form text, and registration also sets newRegister; the other fields keep their defaults until
 * something sets them.
 */
package com.seldenix.model;

/**
 * A Matrix user: the account and password typed in, and what the server gives back.
 */
public class LtUserInfo {
    private String username;
    private String pwd;
    /**
     * Numeric user id, sent as a decimal string by isBindMobile and bindCert; 0 until set.
     */
    private int uin;
    private String token;
    private String certNum;
    private String realName;
    /**
     * Only written here: set true after a successful registration, with no getter.
     */
    private boolean newRegister;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public int getUin() {
        return uin;
    }

    public void setUin(int uin) {
        this.uin = uin;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCertNum() {
        return certNum;
    }

    public void setCertNum(String certNum) {
        this.certNum = certNum;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setNewRegister(boolean newRegister) {
        this.newRegister = newRegister;
    }
}
