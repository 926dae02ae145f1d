/*
 * Holds one order as a record that can also take a string-map form for storage. PayOrderStore
 * turns each reported order into a map with toMap and rebuilds orders from stored maps with the
 * map constructor. Text fields default to "" and numeric fields to 0, except payResult, which
 * starts at -1 until a result is set.
 */
package com.brilavan.pay.manager;

import java.util.HashMap;

/**
 * One order. payResult: 0 paid, 1 failed, 2 closed by the player. toMap and the map constructor
 * are inverses.
 */
public class PayOrder {
    private String orderId = "";
    private String tradeId = "";
    private String payId = "";
    private int payPrice;
    private int payType;
    private String payDesc = "";
    private String userData = "";
    private String custom = "";
    /**
     * -1 means no result yet; the map constructor also gives -1 when payResult is missing or not a
     * number.
     */
    private int payResult = -1;
    private int payStatus;
    private String reason = "";

    public PayOrder() {
    }

    /**
     * Keys this class does not know, such as the store's paidTime and consumed, are ignored. A
     * missing text key becomes "", and a missing or unparsable number takes its default; for
     * example {"payPrice":"abc"} yields payPrice 0 and payResult -1.
     */
    public PayOrder(HashMap<String, String> map) {
        orderId = text(map, "orderId");
        tradeId = text(map, "tradeId");
        payId = text(map, "payId");
        payPrice = number(map, "payPrice", 0);
        payType = number(map, "payType", 0);
        payDesc = text(map, "payDesc");
        userData = text(map, "userData");
        custom = text(map, "custom");
        payResult = number(map, "payResult", -1);
        payStatus = number(map, "payStatus", 0);
        reason = text(map, "reason");
    }

    /**
     * Writes all eleven keys every time, with numbers as decimal strings, so a round trip through
     * the map constructor restores every field; a null text field is stored as null and read back
     * as "".
     */
    public static HashMap<String, String> toMap(PayOrder order) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("orderId", order.orderId);
        map.put("tradeId", order.tradeId);
        map.put("payId", order.payId);
        map.put("payPrice", String.valueOf(order.payPrice));
        map.put("payType", String.valueOf(order.payType));
        map.put("payDesc", order.payDesc);
        map.put("userData", order.userData);
        map.put("custom", order.custom);
        map.put("payResult", String.valueOf(order.payResult));
        map.put("payStatus", String.valueOf(order.payStatus));
        map.put("reason", order.reason);
        return map;
    }

    private static String text(HashMap<String, String> map, String key) {
        String value = map.get(key);
        return value == null ? "" : value;
    }

    private static int number(HashMap<String, String> map, String key, int defValue) {
        try {
            // Integer.parseInt throws NumberFormatException for null as well as for bad text, so a
            // missing key and a malformed one both end in the catch.
            return Integer.parseInt(map.get(key));
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getTradeId() {
        return tradeId;
    }

    public void setTradeId(String tradeId) {
        this.tradeId = tradeId;
    }

    public String getPayId() {
        return payId;
    }

    public void setPayId(String payId) {
        this.payId = payId;
    }

    public int getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(int payPrice) {
        this.payPrice = payPrice;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getPayDesc() {
        return payDesc;
    }

    public void setPayDesc(String payDesc) {
        this.payDesc = payDesc;
    }

    public String getUserData() {
        return userData;
    }

    public void setUserData(String userData) {
        this.userData = userData;
    }

    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public int getPayResult() {
        return payResult;
    }

    public void setPayResult(int payResult) {
        this.payResult = payResult;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
