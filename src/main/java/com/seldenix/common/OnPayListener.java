package com.seldenix.common;

/**
 * Receives the result of Matrix.pay.
 */
public interface OnPayListener {
    void onPayResult(PayCallData result);
}
