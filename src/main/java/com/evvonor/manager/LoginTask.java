/*
 * Handles the server's reply to a login request. A verified reply stores guid, token and account
 * in EvvoNor, shows the floating logout button and reports success to the SDK listener with the
 * token. It uses the same three checks as the other tasks: the RSA signature in data's secret, the
 * MD5 sign over code, secret and time, and the echoed random id. An empty reply, a non-zero code,
 * a failed check or any JSON error all go through onLoginError, which calls loginFailed.
 */
package com.evvonor.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.evvonor.utils.TaskUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class LoginTask extends TaskUtils {
    final EvvoNor evvoNor;
    private final String username;

    LoginTask(EvvoNor sdk, Context context, final String url, final List params, final boolean isShowDialog, String dialogMsg, String username) {
        super(context, url, params, isShowDialog, dialogMsg);
        evvoNor = sdk;
        this.username = username;
    }

    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // An empty reply means the request failed and is reported as a plain login failure.
        if (TextUtils.isEmpty(result)) {
            EvvoNor.onLoginError(evvoNor, "登录失败");
        } else {
            // the response carries the session token, so it is not logged
            Log.e("FSDK", "登录");
            try {
                JSONObject jsonObject = new JSONObject(result);
                // getInt throws JSONException when code is missing or not numeric, which sends the
                // reply to the catch below as a login error.
                int status = jsonObject.getInt("code");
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
                    // The signed content is publicKey plus the sorted data pairs with secret
                    // removed, and secret itself is the signature to check.
                    boolean checkSuccess = EvvoNor.verifySignature(evvoNor, "SHA256WithRSA", publicKey + EvvoNor.buildSignParams(evvoNor, rMap), secret, publicKey);
                    Log.e("FSDK", "登录验证UUID：" + rMap.get("random"));
                    if (checkSuccess && sign.equals(EvvoNor.hashContent(evvoNor, rawStr)) && EvvoNor.getRandomUuid(evvoNor).equals(rMap.get("random"))) {
                        // Each getString throws when its key is missing, and the setters that
                        // already ran keep their values; for example, a reply with guid but no
                        // token sets guid and then fails the login.
                        EvvoNor.setGuid(evvoNor, dataObject.getString("guid"));
                        EvvoNor.setToken(evvoNor, dataObject.getString("token"));
                        EvvoNor.setAccount(evvoNor, dataObject.getString("account"));
                        Map<String, String> loginResultMap = new HashMap<>();
                        // Only the token goes to the listener; guid and account stay in EvvoNor
                        // for the pay and logout requests.
                        loginResultMap.put("token", rMap.get("token"));
                        Log.e("FSDK", "账号登录:" + this.username);
                        Toast.makeText(EvvoNor.getActivity(evvoNor), "账号登录:" + this.username, Toast.LENGTH_LONG).show();
                        // The guard keeps a second login from adding the same view twice;
                        // floatView and its params already exist because only sendLogin starts
                        // this task, and sendLogin builds them.
                        if (!EvvoNor.isFloatShowing(evvoNor)) {
                            EvvoNor.getWindowManager(evvoNor).addView(EvvoNor.getFloatView(evvoNor), EvvoNor.getFloatParams(evvoNor));
                            EvvoNor.setFloatShowing(evvoNor, true);
                        }
                        // The listener is told only after the session fields are stored and the
                        // float button is shown.
                        EvvoNor.notifyLoginSuccess(evvoNor, loginResultMap);
                    } else {
                        EvvoNor.onLoginError(evvoNor, "登录失败:用户验证未通过");
                    }
                } else {
                    EvvoNor.onLoginError(evvoNor, jsonObject.optString("msg"));
                }
            } catch (JSONException e) {
                // Malformed JSON, or a missing guid, token or account, ends here and is reported
                // with the parser's message.
                e.printStackTrace();
                EvvoNor.onLoginError(evvoNor, "登录失败:" + e.getMessage());
            }
        }
    }
}
