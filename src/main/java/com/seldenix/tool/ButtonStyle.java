package com.seldenix.tool;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * A button's background: a rounded shape in the given colour.
 */
public class ButtonStyle {
    public static Drawable getButtonStyle(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(12);
        return drawable;
    }
}
