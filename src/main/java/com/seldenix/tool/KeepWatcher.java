/*
 * Filters an EditText after each edit: subclasses define keep() for a single character, and
 * afterTextChanged rebuilds the text from the kept characters only.
 */
package com.seldenix.tool;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps a field to the characters that keep() allows, dropping the others as they are typed.
 */
abstract class KeepWatcher implements TextWatcher {
    /**
     * The field that gets rewritten; it must be the one this watcher is attached to.
     */
    private final EditText editText;

    KeepWatcher(EditText editText) {
        this.editText = editText;
    }

    abstract boolean keep(char c);

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable s) {
        StringBuilder kept = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            if (keep(s.charAt(i))) {
                kept.append(s.charAt(i));
            }
        }
        // Rewrites only when something was dropped. setText fires afterTextChanged again, but that
        // pass finds nothing to drop, so the recursion stops.
        if (kept.length() != s.length()) {
            editText.setText(kept);
            // Puts the cursor at the end, because setText would otherwise move it to the start.
            editText.setSelection(kept.length());
        }
    }
}
