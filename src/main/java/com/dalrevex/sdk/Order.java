/*
 * Holds the payment parameters from a create-order answer, read-only through getters; a field
 * stays null when the answer lacks its key.
 */
package com.dalrevex.sdk;

/**
 * 下单接口返回的 "pay_way_data"，即UC支付参数
 */
public class Order {

    /**
     * With Gson's default naming, the JSON keys must match the field names exactly, e.g.
     * callbackInfo, not callback_info.
     */
    private String callbackInfo;
    private String notifyUrl;
    private String amount;
    private String cpOrderId;
    private String accountId;
    private String signType;
    private String sign;

    public String getCallbackInfo() {
        return callbackInfo;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public String getAmount() {
        return amount;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getSignType() {
        return signType;
    }

    public String getSign() {
        return sign;
    }
}
