/*
 * Handles the server's reply to a register request and only shows toasts, so the result changes no
 * session fields and starts no login. A code 0 reply is checked the same way as in the other
 * tasks: the RSA signature in data's secret over the sorted data, the MD5 sign over code, secret
 * and time, and the echoed random id. The toast says whether those checks passed. Toasts appear on
 * loginActivity, which register sets before sending.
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

class RegisterTask extends TaskUtils {
    final EvvoNor evvoNor;

    RegisterTask(EvvoNor sdk, Context context, final String url, final List params, final boolean isShowDialog, String dialogMsg) {
        super(context, url, params, isShowDialog, dialogMsg);
        evvoNor = sdk;
    }

    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (TextUtils.isEmpty(result)) {
            // An empty reply means the request failed; it is reported by toast only.
            Toast.makeText(EvvoNor.getActivity(evvoNor), "注册失败,result==null", Toast.LENGTH_LONG).show();
        } else {
            try {
                Log.e("FSDK", "注册：" + result);
                JSONObject jsonObject = new JSONObject(result);
                // getInt throws JSONException when code is missing or not numeric, which leads to
                // the "register error" toast below.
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
                    boolean checkSuccess = EvvoNor.verifySignature(evvoNor, "SHA256WithRSA", publicKey + EvvoNor.buildSignParams(evvoNor, rMap), secret, publicKey);
                    Log.e("FSDK", "注册验证UUID：" + rMap.get("random"));
                    // A wrong sign, a bad signature or a random id from a newer request all lead
                    // to the "verification failed" toast.
                    if (checkSuccess && sign.equals(EvvoNor.hashContent(evvoNor, rawStr)) && EvvoNor.getRandomUuid(evvoNor).equals(rMap.get("random"))) {
                        Toast.makeText(EvvoNor.getActivity(evvoNor), "注册成功", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(EvvoNor.getActivity(evvoNor), "注册验证失败", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // A non-zero code shows the server's msg text, or an empty toast if msg is
                    // absent, because optString returns "".
                    Toast.makeText(EvvoNor.getActivity(evvoNor), jsonObject.optString("msg"), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                // Any JSON parse or type error is printed and shown to the user as a register
                // error.
                e.printStackTrace();
                Toast.makeText(EvvoNor.getActivity(evvoNor), "注册异常", Toast.LENGTH_LONG).show();
            }
        }
    }
}
