package com.evvonor.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.seldenix.net.NetHelper;

import java.util.List;

/**
 * POSTs its params, form-encoded, to its url on a background thread and hands the reply text
 * (null on a network error) to onPostExecute. With isShowDialog a progress dialog shows meanwhile.
 */
public class TaskUtils extends AsyncTask<Void, Void, String> {
    private final String url;
    private final List params;
    private ProgressDialog dialog;

    public TaskUtils(Context context, String url, List params, boolean isShowDialog, String dialogMsg) {
        this.url = url;
        this.params = params;
        if (isShowDialog) {
            dialog = new ProgressDialog(context);
            dialog.setMessage(dialogMsg);
        }
    }

    protected void onPreExecute() {
        if (dialog != null) {
            dialog.show();
        }
    }

    @SuppressWarnings("unchecked")
    protected String doInBackground(Void... nothing) {
        return NetHelper.post(url, params);
    }

    protected void onPostExecute(String result) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
