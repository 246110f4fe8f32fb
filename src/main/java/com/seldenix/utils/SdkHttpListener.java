package com.seldenix.utils;

/**
 * Receives a NetHelper reply on the main thread. onCancelled comes instead when no reply arrived
 * or the screen that asked has closed.
 */
public interface SdkHttpListener {
    void onResponse(String response);

    void onCancelled();
}
