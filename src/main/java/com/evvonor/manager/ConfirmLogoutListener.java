/*
 * Handles the logout dialog's confirm button by passing true to EvvoNor.handleLogoutChoice, which
 * sends a plain logout request rather than an account switch.
 */
package com.evvonor.manager;

import android.content.DialogInterface;

class ConfirmLogoutListener implements DialogInterface.OnClickListener {
    final EvvoNor evvoNor;

    ConfirmLogoutListener(EvvoNor sdk) {
        this.evvoNor = sdk;
    }

    public void onClick(DialogInterface dialog, int which) {
        EvvoNor.handleLogoutChoice(this.evvoNor, true);
    }
}
