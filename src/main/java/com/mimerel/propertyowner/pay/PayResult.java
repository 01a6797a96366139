/*
 * Copies two entries out of the raw result map so that screens can check the status code without
 * handling the map.
 */
package com.mimerel.propertyowner.pay;

import java.util.Map;

/**
 * The result map of Alipay's PayTask.payV2: "resultStatus" ("9000" = paid) and "result" (the
 * signed answer to verify); its "memo" is read by nobody.
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        // A null map leaves both fields null, so callers comparing the status must allow for null.
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
            result = rawResult.get("result");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
