/*
 * Persists orders as a map from orderId to the order's string map, plus two bookkeeping keys,
 * paidTime and consumed. Every public method is synchronized and does a full load, change and
 * save, so calls on the shared instance never interleave partway. record sets the paid
 * bookkeeping, consumeOrder flips consumed once, and getUnshippedOrders reads paid, unconsumed and
 * unexpired entries back as UnshippedOrder values.
 */
package com.brilavan.pay.manager;

import com.brilavan.core.common.base.SingletonBase;
import com.brilavan.core.common.utils.DataUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sdk.core.pay.order.ConsumeResult;
import sdk.core.pay.order.UnshippedOrder;

/**
 * Every order that PayDelegate reports, kept in SPUtil under "pay_orders" across restarts. A paid
 * order (result 0) stays unshipped for seven days from its payment until it is consumed.
 */
public class PayOrderStore extends SingletonBase {
    public static final int CONSUME_OK = 0;
    public static final int CONSUME_NO_ORDER = 1;
    public static final int CONSUME_NOT_PAID = 2;
    public static final int CONSUME_ALREADY = 3;
    /**
     * 604,800,000 ms, so an order paid at time T is listed only while the current time is below T
     * + 604,800,000.
     */
    private static final long UNSHIPPED_MILLIS = 7L * 24 * 60 * 60 * 1000;
    private static final String KEY = "pay_orders";
    private static final String PAID_TIME = "paidTime";
    private static final String CONSUMED = "consumed";

    public static PayOrderStore getInstance() {
        return (PayOrderStore) SingletonBase.getInstance(PayOrderStore.class);
    }

    /**
     * A null from DataUtil.loadMap is treated as an empty store.
     */
    private HashMap<String, HashMap<String, String>> load() {
        HashMap<String, HashMap<String, String>> orders = DataUtil.loadMap(KEY);
        return orders == null ? new HashMap<String, HashMap<String, String>>() : orders;
    }

    /**
     * Each order map is wrapped in a JSONObject before the whole map goes to DataUtil.saveMap,
     * under the same key that load reads.
     */
    private void save(HashMap<String, HashMap<String, String>> orders) {
        HashMap<String, JSONObject> json = new HashMap<String, JSONObject>();
        for (Map.Entry<String, HashMap<String, String>> entry : orders.entrySet()) {
            json.put(entry.getKey(), new JSONObject(entry.getValue()));
        }
        DataUtil.saveMap(KEY, json);
    }

    /**
     * Records the order's latest state. Only a paid one has a paid time: the first paid result
     * starts its unshipped time, and a later paid result keeps that time and its consumed flag.
     */
    public synchronized void record(PayOrder order) {
        HashMap<String, HashMap<String, String>> orders = load();
        HashMap<String, String> old = orders.get(order.getOrderId());
        HashMap<String, String> entry = PayOrder.toMap(order);
        // Any non-paid result writes a fresh map without paidTime or consumed, so an order later
        // reported as failed reads as not paid and drops out of the unshipped list.
        if (order.getPayResult() == 0) {
            boolean known = old != null && old.containsKey(PAID_TIME);
            entry.put(PAID_TIME, known ? old.get(PAID_TIME) : String.valueOf(System.currentTimeMillis()));
            entry.put(CONSUMED, known ? old.get(CONSUMED) : "false");
        }
        orders.put(order.getOrderId(), entry);
        save(orders);
    }

    public synchronized PayOrder findOrder(String orderId) {
        HashMap<String, String> entry = load().get(orderId);
        return entry == null ? null : new PayOrder(entry);
    }

    /**
     * Checks run in order: unknown id, then never paid, then already consumed. Only the remaining
     * case changes and saves the store, so a second consume of the same id returns
     * CONSUME_ALREADY.
     */
    public synchronized ConsumeResult consumeOrder(String orderId) {
        HashMap<String, HashMap<String, String>> orders = load();
        HashMap<String, String> entry = orders.get(orderId);
        if (entry == null) {
            return new ConsumeResult(orderId, false, CONSUME_NO_ORDER, "", "no such order");
        }
        if (!entry.containsKey(PAID_TIME)) {
            return new ConsumeResult(orderId, false, CONSUME_NOT_PAID, "", "order not paid");
        }
        if ("true".equals(entry.get(CONSUMED))) {
            return new ConsumeResult(orderId, false, CONSUME_ALREADY, "", "order already consumed");
        }
        entry.put(CONSUMED, "true");
        save(orders);
        return new ConsumeResult(orderId, true, CONSUME_OK, "order consumed", "");
    }

    public synchronized List<UnshippedOrder> getUnshippedOrders() {
        long now = System.currentTimeMillis();
        List<UnshippedOrder> unshipped = new ArrayList<UnshippedOrder>();
        for (HashMap<String, String> entry : load().values()) {
            if (!entry.containsKey(PAID_TIME) || "true".equals(entry.get(CONSUMED))) continue;
            // Example: a paidTime of 1,000 gives an expireTime of 604,801,000, which is both the
            // filter value and the value reported to the caller.
            long expireTime = Long.parseLong(entry.get(PAID_TIME)) + UNSHIPPED_MILLIS;
            if (expireTime <= now) continue;
            PayOrder order = new PayOrder(entry);
            unshipped.add(new UnshippedOrder(order.getOrderId(), expireTime, order.getPayStatus(), order.getPayDesc(),
                    order.getPayId(), order.getPayPrice(), order.getPayType()));
        }
        return unshipped;
    }
}
