/*
 * Handles a dialog button by logging in with the first fixed test account through
 * EvvoNor.testLogin, which hashes the password before sending.
 */
package com.evvonor.manager;

import android.content.DialogInterface;

class AccountOneClickListener implements DialogInterface.OnClickListener {
    final EvvoNor evvoNor;

    AccountOneClickListener(EvvoNor sdk) {
        evvoNor = sdk;
    }

    public void onClick(DialogInterface dialog, int which) {
        EvvoNor.testLogin(evvoNor, "test_user_a", "TEST_PASSWORD_A");
    }
}
