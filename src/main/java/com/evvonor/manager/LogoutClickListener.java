package com.evvonor.manager;

import android.view.View;

class LogoutClickListener implements View.OnClickListener {
    final EvvoNor evvoNor;

    LogoutClickListener(EvvoNor sdk) {
        evvoNor = sdk;
    }

    /**
     * Logs out on the activity held by EvvoNor, not on the clicked view's context.
     */
    public void onClick(View v) {
        evvoNor.logout(EvvoNor.getActivity(evvoNor));
    }
}
