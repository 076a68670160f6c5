/*
 * Holds the resultStatus, result and memo entries of the map returned by the Alipay payV2 call; a
 * null map leaves all three null.
 */
package com.QuariRia.SmartLife.Adapter;

import java.util.Map;

/**
 * 支付宝 payV2 返回结果的解析
 */
public class AliPayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public AliPayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    @Override
    public String toString() {
        // memo has no getter and appears only here.
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
