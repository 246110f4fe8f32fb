/*
 * Handles the logout dialog's cancel button by passing false to EvvoNor.handleLogoutChoice, which
 * then sends nothing and leaves the session as it is.
 */
package com.evvonor.manager;

import android.content.DialogInterface;

class CancelLogoutListener implements DialogInterface.OnClickListener {
    final EvvoNor evvoNor;

    CancelLogoutListener(EvvoNor sdk) {
        this.evvoNor = sdk;
    }

    public void onClick(DialogInterface dialog, int which) {
        EvvoNor.handleLogoutChoice(this.evvoNor, false);
    }
}
