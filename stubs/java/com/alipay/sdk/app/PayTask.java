// Stand-in for Alipay's payment SDK (billing that can't be had here). Every payment ends unpaid: the result
// says the user cancelled (resultStatus 6001), whatever the order, and nothing is paid or charged.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Returns the result fields resultStatus, result and memo. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "Alipay is not available here; the order was not paid.");
        return result;
    }
}
