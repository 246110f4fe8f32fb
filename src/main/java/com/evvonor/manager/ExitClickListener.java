/*
 * Handles the exit dialog's confirm button by calling EvvoNor.doExit, which reports the exit to
 * the SDK listener.
 */
package com.evvonor.manager;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {
    final EvvoNor evvoNor;

    ExitClickListener(EvvoNor sdk) {
        evvoNor = sdk;
    }

    public void onClick(DialogInterface dialog, int which) {
        EvvoNor.doExit(evvoNor);
    }
}
