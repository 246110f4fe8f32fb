/*
 * One activity hosts every Matrix screen. On creation it registers itself with Matrix and picks
 * the view from the intent's "function_code": PAY or ACCOUNT_CENTER, with any other value falling
 * back to the login view.
 */
package com.seldenix.activity.view;

import android.app.Activity;
import android.os.Bundle;

import com.seldenix.activity.view.login.InadditionLoginLayout;
import com.seldenix.matrix.Matrix;

/**
 * Hosts the Matrix screens, shown by the intent's "function_code".
 */
public class ContainerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Matrix.setContainerActivity(this);
        // A missing extra reads as LOGIN, so an intent without it opens the login view.
        int functionCode = getIntent().getIntExtra("function_code", Matrix.LOGIN);
        if (functionCode == Matrix.PAY) {
            setContentView(new DirectRecharge(this, getIntent()));
        } else if (functionCode == Matrix.ACCOUNT_CENTER) {
            setContentView(new AccountInformation(this));
        } else {
            setContentView(new InadditionLoginLayout(this));
        }
    }
}
