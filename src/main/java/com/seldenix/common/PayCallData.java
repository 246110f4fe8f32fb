package com.seldenix.common;

/**
 * The pay page's result: code 0 is a paid order, any other code a failure described by msg.
 */
public class PayCallData {
    private final int code;
    private final String msg;

    public PayCallData(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
