/*
 * Builds the coloured action buttons of the Matrix form screens. Size, margins and text size come
 * from the same GlobalVariables and AppGlobalData values as the input rows, so the buttons line up
 * with those rows.
 */
package com.seldenix.activity.view.viewpage;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.seldenix.model.AppGlobalData;
import com.seldenix.tool.ButtonStyle;
import com.seldenix.tool.GlobalVariables;
import com.seldenix.utils.LayoutUtils;

public class ButtonView {
    /** A full-width button of a row's height, in the given colour, with the given word. */
    public static Button setButtonShort(Activity activity, View.OnClickListener listener, String text, int color) {
        Button button = new Button(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, GlobalVariables.resolution_height);
        // Side margins match the rows' padding, and a 20 px top margin sets the button apart from
        // the row above.
        params.setMargins(GlobalVariables.LeftSpacing, 20, GlobalVariables.RightSpacing, 0);
        button.setLayoutParams(params);
        button.setText(text);
        button.setTextColor(LayoutUtils.WHITE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppGlobalData.getInstance().setTextSize(activity));
        // The colour only feeds ButtonStyle's background drawable; the text stays white whatever
        // the colour.
        button.setBackgroundDrawable(ButtonStyle.getButtonStyle(color));
        button.setOnClickListener(listener);
        return button;
    }
}
