/*
 * Handles the server's reply to a logout request. A reply that passes the same three checks as the
 * other tasks (the RSA signature in data's secret, the MD5 sign and the echoed random id) removes
 * the floating logout button. It then either clears the session and opens login again for an
 * account switch, or finishes a plain logout through fsdkLogout. An empty reply, a non-zero code,
 * unparsable text or a failed check all call the listener's onLogoutFail when a listener is set,
 * and send a "logout" event with status "failed".
 */
package com.evvonor.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.evvonor.utils.TaskUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class LogoutTask extends TaskUtils {
    final EvvoNor evvoNor;
    private final boolean isSwitch;

    LogoutTask(EvvoNor sdk, Context context, final String url, final List params, final boolean isShowDialog, String dialogMsg, boolean isSwitch) {
        super(context, url, params, isShowDialog, dialogMsg);
        evvoNor = sdk;
        this.isSwitch = isSwitch;
    }

    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (TextUtils.isEmpty(result)) {
            // The listener may be unset, so it is checked before onLogoutFail is called.
            if (EvvoNor.getLogoutListener(evvoNor) != null) {
                EvvoNor.getLogoutListener(evvoNor).onLogoutFail();
            }
            // reportEvent builds its own params, which replaces randomUuid with a new id before
            // the event is sent.
            EvvoNor.reportEvent(evvoNor, EvvoNor.getCurrentActivity(evvoNor), "logout", "failed", null, null);
        } else {
            Log.e("FSDK", "注销：" + result);
            JSONObject jsonObject = null;
            try {
                // A parse error leaves jsonObject null, and the status line below turns that into -1.
                jsonObject = new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // an unparsable response is treated as a failed logout
            int status = jsonObject == null ? -1 : jsonObject.optInt("code");
            if (status == 0) {
                String sign = jsonObject.optString("sign");
                String time = jsonObject.optString("time");
                JSONObject dataObject = jsonObject.optJSONObject("data");
                if (dataObject == null) {
                    dataObject = new JSONObject();
                }
                Map<String, String> rMap = new HashMap<>();
                Iterator<String> iterator = dataObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    rMap.put(key, dataObject.optString(key));
                }
                String secret = rMap.remove("secret");
                String rawStr = "MIGfMA0GCSwGZJk0NVJFWKWTM6QCBUOMqBWKmYOEt577gaE5vUhWnfii5Txjr4oMvtFWeJJW9/lub7kii8G5zelSrA4Tnlfe73UHIrsmd6L8yJBZWHMTUeTaDdwSIBDGKSBB9qwVgHridFa0MqAgcuumG/D7kMXp0OjTjqaMAZ6hhrDDpua5OiRg/NfAV64NQSFeEnF/a9vb3OfEkGHISZAG" + "code=" + status + "&data=" + secret + "&time=" + time;
                String publicKey = "MIGfMA0GCSwGZJk0NVJFWKWTM6QCBUOMqBWKmYOEt577gaE5vUhWnfii5Txjr4oMvtFWeJJW9/lub7kii8G5zelSrA4Tnlfe73UHIrsmd6L8yJBZWHMTUeTaDdwSIBDGKSBB9qwVgHridFa0MqAgcuumG/D7kMXp0OjTjqaMAZ6hhrDDpua5OiRg/NfAV64NQSFeEnF/a9vb3OfEkGHISZAG";
                boolean checkSuccess = EvvoNor.verifySignature(evvoNor, "SHA256WithRSA", publicKey + EvvoNor.buildSignParams(evvoNor, rMap), secret, publicKey);
                Log.e("FSDK", "注销验证UUID：" + rMap.get("random"));
                // Verification matches LoginTask's: the RSA signature over publicKey plus the
                // sorted data, the MD5 sign over code, secret and time, and the echoed random id.
                if (checkSuccess && sign.equals(EvvoNor.hashContent(evvoNor, rawStr)) && EvvoNor.getRandomUuid(evvoNor).equals(rMap.get("random"))) {
                    // The view is removed only when it is attached, matching LoginTask's guard on
                    // addView.
                    if (EvvoNor.isFloatShowing(evvoNor)) {
                        EvvoNor.getWindowManager(evvoNor).removeView(EvvoNor.getFloatView(evvoNor));
                        EvvoNor.setFloatShowing(evvoNor, false);
                    }
                    if (this.isSwitch) {
                        // Only this branch clears guid, token and account; a plain logout leaves
                        // them set.
                        EvvoNor.clearSession(evvoNor);
                        // Login opens on currentActivity, which switchAccount set before the
                        // logout was sent.
                        evvoNor.login(EvvoNor.getCurrentActivity(evvoNor));
                        return;
                    }else{
                        // finishLogout calls fsdkLogout, which reports logoutSuccess.
                        EvvoNor.finishLogout(evvoNor);
                    }
                } else {
                    if (EvvoNor.getLogoutListener(evvoNor) != null) {
                        EvvoNor.getLogoutListener(evvoNor).onLogoutFail();
                    }
                    EvvoNor.reportEvent(evvoNor, EvvoNor.getCurrentActivity(evvoNor), "logout", "failed", null, null);
                }
            } else {
                if (EvvoNor.getLogoutListener(evvoNor) != null) {
                    EvvoNor.getLogoutListener(evvoNor).onLogoutFail();
                }
                EvvoNor.reportEvent(evvoNor, EvvoNor.getCurrentActivity(evvoNor), "logout", "failed", null, null);
            }
        }
    }
}
