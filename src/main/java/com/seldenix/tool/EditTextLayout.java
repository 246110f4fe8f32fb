package com.seldenix.tool;

import android.app.Activity;
import android.widget.EditText;

import com.seldenix.utils.LayoutUtils;

/**
 * The SDK's input field: dark text, grey hint.
 */
public class EditTextLayout extends EditText {
    public EditTextLayout(Activity activity) {
        super(activity);
        setTextColor(LayoutUtils.BLACK);
        setHintTextColor(LayoutUtils.GRAY);
    }
}
