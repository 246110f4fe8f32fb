/*
 * Handles the server's reply to the order request that sendPay makes. A code 0 reply that passes
 * the same three checks as the other tasks hands its order_info value to AliPayTask, which stores
 * it as the order id and starts the channel payment. An empty reply, a non-zero code or a failed
 * check reports failure through payFailed.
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

class PayTask extends TaskUtils {
    final EvvoNor evvoNor;

    PayTask(EvvoNor sdk, Context context, final String url, final List params, final boolean isShowDialog, String dialogMsg) {
        super(context, url, params, isShowDialog, dialogMsg);
        evvoNor = sdk;
    }

    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (TextUtils.isEmpty(result)) {
            EvvoNor.showPayError(evvoNor, "支付失败");
        } else {
            Log.e("FSDK", "支付：" + result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                // getInt throws JSONException when code is missing or not numeric, which sends the
                // reply to the catch below.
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
                    Log.e("FSDK", "支付验证UUID：" + rMap.get("random"));
                    if (checkSuccess && sign.equals(EvvoNor.hashContent(evvoNor, rawStr)) && EvvoNor.getRandomUuid(evvoNor).equals(rMap.get("random"))) {
                        // When order_info is absent, rMap.get returns null, and that null becomes
                        // orderId.
                        new EvvoNor.AliPayTask(evvoNor).execute(rMap.get("order_info"));
                    } else {
                        EvvoNor.showPayError(evvoNor, "支付失败");
                    }
                } else {
                    // getString throws when msg is absent, and that case also lands in the catch
                    // below.
                    EvvoNor.showPayError(evvoNor, jsonObject.getString("msg"));
                }
            } catch (JSONException e) {
                // On this path the error is only printed; payFailed is not called, so the game
                // receives no pay result.
                e.printStackTrace();
            }
        }
    }
}
