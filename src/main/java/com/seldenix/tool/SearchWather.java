/*
 * Keeps only characters that occur in SDKConstants.TEXTWATCH.
 */
package com.seldenix.tool;

import android.widget.EditText;

import com.seldenix.gamecenter.SDKConstants;

/**
 * Keeps a field to SDKConstants.TEXTWATCH's characters.
 */
public class SearchWather extends KeepWatcher {
    public SearchWather(EditText editText) {
        super(editText);
    }

    boolean keep(char c) {
        // indexOf makes TEXTWATCH act as a set of allowed characters.
        return SDKConstants.TEXTWATCH.indexOf(c) >= 0;
    }
}
