package com.seldenix.tool;

import android.widget.EditText;

/**
 * Keeps a field to Chinese characters.
 */
public class ChineseWatcher extends KeepWatcher {
    public ChineseWatcher(EditText editText) {
        super(editText);
    }

    boolean keep(char c) {
        return c >= '\u4e00' && c <= '\u9fa5';
    }
}
