/*
 * Keeps only ASCII digits 0 to 9; all other characters are dropped.
 */
package com.seldenix.tool;

import android.widget.EditText;

/**
 * Keeps a field to digits.
 */
public class NumWatch extends KeepWatcher {
    public NumWatch(EditText editText) {
        super(editText);
    }

    boolean keep(char c) {
        return c >= '0' && c <= '9';
    }
}
