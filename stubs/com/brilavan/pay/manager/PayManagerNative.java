/*
 * STAND-IN for the native pay core and its order server, which can't be had here. Default and
 * market pay types come from the app config, the pay operator from the SIM operator. An order gets
 * an order id and a trade id (reported to the TradeIdListener) and is paid through PayDelegate,
 * whose results reach the game's PayResultCallback.
 */
package com.brilavan.pay.manager;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import app.config.AppConfig;
import sdk.core.manager.CoreManager;

public class PayManagerNative {
    public static final int OPERATOR_UNKNOWN = 0;
    public static final int OPERATOR_MOBILE = 1;
    public static final int OPERATOR_UNICOM = 2;
    public static final int OPERATOR_TELECOM = 3;
    private static final AtomicLong tradeCount = new AtomicLong();

    private static int configInt(String key) {
        try {
            return Integer.parseInt(AppConfig.shared().getValue(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int getDefaultPayType() {
        return configInt("default_pay_type");
    }

    public static int getMarketType() {
        return configInt("market_pay_type");
    }

    public static int getPayOperator() {
        TelephonyManager manager = (TelephonyManager) CoreManager.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String operator = manager == null ? null : manager.getSimOperator();
        if (operator == null) return OPERATOR_UNKNOWN;
        if (Arrays.asList("46000", "46002", "46004", "46007", "46008").contains(operator)) return OPERATOR_MOBILE;
        if (Arrays.asList("46001", "46006", "46009").contains(operator)) return OPERATOR_UNICOM;
        if (Arrays.asList("46003", "46005", "46011").contains(operator)) return OPERATOR_TELECOM;
        return OPERATOR_UNKNOWN;
    }

    public static void orderPay(String payId, int price, int payType, String userData, String custom) {
        PayOrder order = new PayOrder();
        order.setPayId(payId);
        order.setPayPrice(price);
        order.setPayType(payType);
        order.setUserData(userData);
        order.setCustom(custom);
        place(order);
    }

    /** The order as JSON: id, price, payType, payDesc, userdata, custom. */
    public static void orderPayObj(String json) {
        try {
            JSONObject object = new JSONObject(json);
            PayOrder order = new PayOrder();
            order.setPayId(object.optString("id"));
            order.setPayPrice(object.optInt("price"));
            order.setPayType(object.optInt("payType", getDefaultPayType()));
            order.setPayDesc(object.optString("payDesc"));
            order.setUserData(object.optString("userdata"));
            order.setCustom(object.optString("custom"));
            place(order);
        } catch (JSONException e) {
            Log.e("PayManagerNative", "bad order " + json + ": " + e);
        }
    }

    private static void place(PayOrder order) {
        if (order.getPayDesc().length() == 0) {
            FeeInfo feeInfo = PayManager.getInstance().getFeeInfo(order.getPayType());
            FeeInfo.FeeItem item = feeInfo == null ? null : feeInfo.getFeeItem(order.getPayId());
            if (item != null) order.setPayDesc(item.getPayDesc());
        }
        order.setOrderId(UUID.randomUUID().toString().replace("-", ""));
        order.setTradeId("T" + System.currentTimeMillis() + tradeCount.incrementAndGet());
        Log.i("PayManagerNative", "order " + order.getOrderId() + " trade " + order.getTradeId() + " payId " + order.getPayId()
                + " price " + order.getPayPrice() + " payType " + order.getPayType());
        PayDelegate.getInstance().notifyTradeId(order);
        PayDelegate.getInstance().pay(order);
    }

    public static void setPayResultCallback(PayDelegate.PayResultCallback callback) {
        PayDelegate.getInstance().setPayResultCallback(callback);
    }

    public static void setTradeIdListener(PayDelegate.TradeIdListener listener) {
        PayDelegate.getInstance().setTradeIdListener(listener);
    }
}
