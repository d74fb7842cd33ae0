/*
 * Turns a string map describing a payment outcome into a typed object holding its status, memo and
 * parsed order result. The constructor is the only place the fields are set, and the getters read
 * them back unchanged.
 */
package com.landalia.entity.pay;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.Map;

public class PayResultForALiPay {

    private String resultStatus;
    private String memo;
    private ALiPayOrderResult result;

    /**
     * A null map leaves every field null. Keys other than the three matched below are ignored, and
     * matching is exact and case-sensitive.
     */
    public PayResultForALiPay(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }

        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                // The "result" value is parsed as JSON by Gson; an empty or null string yields a
                // null result rather than an object.
                result = new Gson().fromJson(rawResult.get(key), ALiPayOrderResult.class);
            } else if (TextUtils.equals(key, "memo")) {
                memo = rawResult.get(key);
            }
        }
    }

    @Override
    public String toString() {
        // Null fields print as "null", and the order result appears through its own toString.
        return "resultStatus={ " + resultStatus + " };memo={ " + memo
                + " };result={ " + result + " }";
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public ALiPayOrderResult getResult() {
        return result;
    }
}
