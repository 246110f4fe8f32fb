/*
 * Handles the server's reply to the init request, and reports init success to the SDK listener
 * only when the reply passes three checks. The reply's data values are read into a string map, and
 * its "secret" entry serves as an RSA signature over the key text followed by the sorted remaining
 * pairs. The "sign" field must equal the MD5 of a fixed text followed by code, secret and time.
 * The echoed "random" must equal the id of the last request built. Every failure, including an
 * empty or unparsable reply, calls retryInit, which sends the init request again at once.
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

class InitTask extends TaskUtils {
    final EvvoNor evvoNor;

    InitTask(EvvoNor sdk, Context context, final String url, final List params, final boolean isShowDialog, String dialogMsg) {
        super(context, url, params, isShowDialog, dialogMsg);
        evvoNor = sdk;
    }

    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // An empty reply means the request failed, so init is sent again straight away.
        if (TextUtils.isEmpty(result)) {
            EvvoNor.retryInit(evvoNor);
        } else {
            Log.e("FSDK", "初始化：" + result);
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
                EvvoNor.retryInit(evvoNor);
                // Returning here keeps a null jsonObject away from optInt below.
                return;
            }
            // optInt gives 0 when code is missing or not a number, so a reply without a code goes
            // down the success branch and depends on the checks below.
            int status = jsonObject.optInt("code");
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
                // secret is taken out before the map is signed so it is not part of its own signed
                // text; when absent it is null, and verifySignature then returns false.
                String secret = rMap.remove("secret");
                // The prefix is the same literal as publicKey; with code 0, secret "s1" and time
                // "t1", the text after it is "code=0&data=s1&time=t1".
                String rawStr = "MIGfMA0GCSwGZJk0NVJFWKWTM6QCBUOMqBWKmYOEt577gaE5vUhWnfii5Txjr4oMvtFWeJJW9/lub7kii8G5zelSrA4Tnlfe73UHIrsmd6L8yJBZWHMTUeTaDdwSIBDGKSBB9qwVgHridFa0MqAgcuumG/D7kMXp0OjTjqaMAZ6hhrDDpua5OiRg/NfAV64NQSFeEnF/a9vb3OfEkGHISZAG" + "code=" + status + "&data=" + secret + "&time=" + time;
                String publicKey = "MIGfMA0GCSwGZJk0NVJFWKWTM6QCBUOMqBWKmYOEt577gaE5vUhWnfii5Txjr4oMvtFWeJJW9/lub7kii8G5zelSrA4Tnlfe73UHIrsmd6L8yJBZWHMTUeTaDdwSIBDGKSBB9qwVgHridFa0MqAgcuumG/D7kMXp0OjTjqaMAZ6hhrDDpua5OiRg/NfAV64NQSFeEnF/a9vb3OfEkGHISZAG";
                // The signed content is publicKey followed by the sorted pairs, so data {random=r,
                // b=2} is checked as publicKey + "b=2&random=r".
                boolean checkSuccess = EvvoNor.verifySignature(evvoNor, "SHA256WithRSA", publicKey + EvvoNor.buildSignParams(evvoNor, rMap), secret, publicKey);
                Log.e("FSDK", "初始化UUID：" + rMap.get("random"));
                // sign is never null because optString returns "" when the field is absent; the
                // uuid check ties the reply to the latest request that params built.
                if (checkSuccess && sign.equals(EvvoNor.hashContent(evvoNor, rawStr)) && EvvoNor.getRandomUuid(evvoNor).equals(rMap.get("random"))) {
                    EvvoNor.onInitSuccess(evvoNor);
                } else {
                    Toast.makeText(EvvoNor.getInitContext(evvoNor), "验证未通过", Toast.LENGTH_LONG).show();
                    EvvoNor.retryInit(evvoNor);
                }
            } else {
                String msg = jsonObject.optString("msg");
                Toast.makeText(EvvoNor.getInitContext(evvoNor), msg, Toast.LENGTH_LONG).show();
                EvvoNor.retryInit(evvoNor);
            }
        }
    }
}
