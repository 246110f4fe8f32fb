/*
 * Handles a dialog button by logging in with the second fixed test account through
 * EvvoNor.testLogin, which hashes the password before sending.
 */
package com.evvonor.manager;

import android.content.DialogInterface;

class AccountTwoClickListener implements DialogInterface.OnClickListener {
    final EvvoNor evvoNor;

    AccountTwoClickListener(EvvoNor sdk) {
        evvoNor = sdk;
    }

    public void onClick(DialogInterface dialog, int which) {
        EvvoNor.testLogin(evvoNor, "test_user_b", "TEST_PASSWORD_B");
    }
}
