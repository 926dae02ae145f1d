/*
 * Coordinates in-app purchases. It forwards Activity and Application lifecycle events and feature
 * calls to PayDelegate, starts orders through PayManagerNative, and reports purchase analytics
 * through TJManager. Before a gift order it builds a parameter map in tempPayInfo; a trade-id
 * listener then copies that map into payMap under the trade id, and payMap is saved to local
 * storage under "pay_charge" and reloaded from there whenever it is null or empty. Order status
 * checks, consumption and unshipped-order listing run on worker threads: consume and list block
 * the caller on a CountDownLatch, while the status check reports through PayDelegate and the
 * threaded list reports through UnshippedCallback. showPayFailDialog offers a retry on pay types
 * 11 and 10.
 */
package com.brilavan.pay.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.brilavan.core.common.base.SingletonBase;
import com.brilavan.core.common.http.HttpClient;
import com.brilavan.core.common.ui.DialogHolder;
import com.brilavan.core.common.ui.dialog.CommonDialog;
import com.brilavan.core.common.utils.DataUtil;
import com.brilavan.core.common.utils.EncodeUtil;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.MainThreadUtil;
import com.brilavan.core.kinetic.common.param.Utils;
import com.brilavan.tj.TJManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sdk.core.manager.CoreManager;
import sdk.core.pay.order.ConsumeResult;
import sdk.core.pay.order.UnshippedOrder;

public class PayManager extends SingletonBase {
    /**
     * Maps a trade id to the gift parameters of that order. After every change the whole map is
     * written to storage as JSON objects under "pay_charge". A reload can set this field to null
     * when storage holds nothing, and putPayMap and getPayGiftParam both handle that case.
     */
    private HashMap<String, HashMap<String, String>> payMap = new HashMap();
    /**
     * Parameters of the latest order started through the gift orderPay overloads. Each such call
     * replaces the map, and getPayGiftParam and clearOrderTempInfo empty it, so it holds at most
     * one order's data. The trade-id listeners read whatever it holds at the moment the trade id
     * arrives.
     */
    private HashMap<String, String> tempPayInfo = new HashMap();
    /**
     * Receiver for getUnshippedOrderListInThread. While it is null, that method only logs its
     * result.
     */
    private UnshippedCallback unshippedCallback = null;

    /**
     * Turns one order's values into the all-string map kept in tempPayInfo. Unlike the
     * pay_purchase event map, gift_price here is the price per unit rather than the total, and the
     * map carries the id and charge_money keys.
     */
    private HashMap<String, String> buildGiftParams(String id, int chargeMoney, int paysdk, String giftId, String giftType, int giftNum, String levelId, String tokenType) {
        LogUtil.debug("pay-manager", "内购统计参数 giftParamsMap id: " + id);
        HashMap<String, String> giftParamsMap = new HashMap<>();
        giftParamsMap.put("id", id);
        giftParamsMap.put("charge_money", chargeMoney + "");
        giftParamsMap.put("level_id", levelId);
        giftParamsMap.put("pay_sdk", paysdk + "");
        giftParamsMap.put("gift_id", giftId);
        giftParamsMap.put("gift_type", giftType);
        // unit price: total charge divided by the number of gifts
        giftParamsMap.put("gift_price", (giftNum != 0 ? chargeMoney / giftNum : chargeMoney) + "");
        giftParamsMap.put("gift_num", giftNum + "");
        giftParamsMap.put("token_type", tokenType + "");
        LogUtil.debug("pay-manager", "内购统计参数 giftParamsMap2 id: " + id);
        return giftParamsMap;
    }

    /**
     * Returns the shared instance looked up by class through SingletonBase. The cast is needed
     * because the base method returns the base type.
     */
    public static PayManager getInstance() {
        return (PayManager) SingletonBase.getInstance(PayManager.class);
    }

    /**
     * Like the other activity and application hooks below, this passes the call unchanged to
     * PayDelegate. PayManager keeps no lifecycle state of its own.
     */
    public void activityOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        PayDelegate.getInstance().activityOnActivityResult(activity, requestCode, resultCode, data);
    }

    public void activityOnCreate(Activity activity) {
        PayDelegate.getInstance().activityOnCreate(activity);
    }

    public void activityOnDestroy(Activity activity) {
        PayDelegate.getInstance().activityOnDestroy(activity);
    }

    public void activityOnNewIntent(Intent intent) {
        PayDelegate.getInstance().activityOnNewIntent(intent);
    }

    public void activityOnPause(Activity activity) {
        PayDelegate.getInstance().activityOnPause(activity);
    }

    public void activityOnResume(Activity activity) {
        PayDelegate.getInstance().activityOnResume(activity);
    }

    public void activityOnStart(Activity activity) {
        PayDelegate.getInstance().activityOnStart(activity);
    }

    public void applicationAttachBaseContext(Application application, Context base) {
        PayDelegate.getInstance().applicationAttachBaseContext(application, base);
    }

    public void applicationOnCreate(Application application) {
        PayDelegate.getInstance().applicationOnCreate(application);
    }

    /**
     * Maps state 0 to pay result 0 and any other state to pay result 1, then notifies PayDelegate.
     * checkOrderId passes 0 only when the server reports "SUCCESS". The order is looked up in
     * PayOrderStore.
     */
    void updateOrderState(String orderId, int state) {
        if (state == 0) {
            PayOrder order = PayOrderStore.getInstance().findOrder(orderId);
            if (order != null) {
                order.setPayResult(0);
                PayDelegate.getInstance().notifyPayResult(order);
                return;
            }
            // When the store has no record of the order, a placeholder holding only the id, a
            // reason and the result is sent, so the delegate is still notified.
            PayOrder unknownOrder = new PayOrder();
            unknownOrder.setReason("sdk没有该笔订单记录");
            unknownOrder.setOrderId(orderId);
            unknownOrder.setPayResult(0);
            PayDelegate.getInstance().notifyPayResult(unknownOrder);
            LogUtil.error("PayManager", "sdk没有该笔订单记录");
            return;
        }
        // Every non-zero state follows this branch, so a state of 5 is handled exactly like 1.
        PayOrder order = PayOrderStore.getInstance().findOrder(orderId);
        if (order != null) {
            order.setPayResult(1);
            PayDelegate.getInstance().notifyPayResult(order);
            return;
        }
        PayOrder unknownOrder = new PayOrder();
        unknownOrder.setReason("sdk没有该笔订单记录");
        unknownOrder.setOrderId(orderId);
        unknownOrder.setPayResult(1);
        PayDelegate.getInstance().notifyPayResult(unknownOrder);
        LogUtil.error("PayManager", "sdk没有该笔订单记录");
    }

    /**
     * Asks the server for an order's status on a new thread and reports the outcome through
     * updateOrderState on that thread. An empty orderId sends no request at all. An empty response
     * body, or a JSONException, produces no notification.
     */
    public void checkOrderId(final String orderId) {
        if (orderId.length() > 0) {
            new Thread() {
                public void run() {
                    String queryUrl = Utils.getHostUrl("c", "/pay/queryOrder/v3?value=");
                    JSONObject orderJson = new JSONObject();
                    try {
                        orderJson.put("orderId", orderId);
                        // The query is the JSON text {"orderId": ...} passed through
                        // EncodeUtil.encode and appended after "value=".
                        String url = queryUrl + EncodeUtil.encode(orderJson.toString());
                        String ret = new HttpClient().get(url).getBody();
                        if (!TextUtils.isEmpty(ret)) {
                            JSONObject jsonObject = new JSONObject(ret);
                            if (jsonObject.has("res") && jsonObject.getString("res").equalsIgnoreCase("1") && jsonObject.has("data")) {
                                // The "data" field is read as a string that holds nested JSON, so
                                // it is parsed a second time.
                                JSONObject jsonObjectData = new JSONObject(jsonObject.getString("data"));
                                // A missing orderstatus counts as failure. Only "SUCCESS", in any
                                // letter case, leads to state 0.
                                if (!jsonObjectData.has("orderstatus") || !jsonObjectData.getString("orderstatus").equalsIgnoreCase("SUCCESS")) {
                                    PayManager.this.updateOrderState(orderId, 1);
                                    return;
                                } else {
                                    PayManager.this.updateOrderState(orderId, 0);
                                    return;
                                }
                            } else {
                                // A response whose "res" is absent or not "1", or that lacks
                                // "data", is logged in full and treated as a failed payment.
                                LogUtil.error("PayManager", ret);
                                PayManager.this.updateOrderState(orderId, 1);
                                return;
                            }
                        }
                    } catch (JSONException e) {
                        // The error is only printed, so the caller receives no pay result for this
                        // order.
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    /**
     * Empties the map in place, so a map returned earlier by getOrderTempInfo is emptied too.
     */
    public void clearOrderTempInfo() {
        LogUtil.debug("pay-manager", "缓存临时数据，clearOrderTempInfo");
        this.tempPayInfo.clear();
    }

    /**
     * Runs PayOrderStore.consumeOrder on a worker thread and blocks the calling thread until that
     * worker finishes. The result is JSON with the keys errorMsg, nomalMsg, consumeSuccess,
     * orderId and resultCode. It is "" when the store returns null, and null when building the
     * JSON throws, because res[0] is then never set.
     */
    public String consumeOrderLocked(final String orderId) {
        // The one-element array lets the anonymous thread hand back its result. Waiting on the
        // latch makes the worker's write visible to this thread.
        final String[] res = new String[1];
        final CountDownLatch latch = new CountDownLatch(1);
        new Thread(new Runnable() {
            public void run() {
                try {
                    ConsumeResult consumeOrderInfo = PayOrderStore.getInstance().consumeOrder(orderId);
                    if (consumeOrderInfo != null) {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("errorMsg", consumeOrderInfo.getErrorMsg());
                        jsonObj.put("nomalMsg", consumeOrderInfo.getNormalMsg());
                        jsonObj.put("consumeSuccess", consumeOrderInfo.isConsumeSuccess());
                        jsonObj.put("orderId", consumeOrderInfo.getOrderId());
                        jsonObj.put("resultCode", consumeOrderInfo.getResultCode());
                        res[0] = jsonObj.toString();
                    } else {
                        res[0] = "";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Throwable th) {
                    // Counting down before rethrowing keeps the waiting caller from blocking
                    // forever when an unchecked error occurs.
                    latch.countDown();
                    throw th;
                }
                // Both the normal path and the caught JSONException reach this point, so the latch
                // is released in either case.
                latch.countDown();
            }
        }).start();
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        LogUtil.debug("pay-manager", "consumeOrderLocked 订单消耗结果 ==> " + res[0]);
        return res[0];
    }

    /**
     * Returns null when no channel is registered for the default pay type.
     */
    public FeeInfo getDefaultFeeInfo() {
        return getFeeInfo(getDefaultPayType());
    }

    public int getDefaultPayType() {
        return PayManagerNative.getDefaultPayType();
    }

    /**
     * Returns null when PayDelegate has no channel for paytype.
     */
    public FeeInfo getFeeInfo(int paytype) {
        PayChannel channel = PayDelegate.getInstance().getPayChannel(paytype);
        if (channel != null) {
            return channel.getFeeInfo();
        }
        return null;
    }

    public int getMarketType() {
        return PayManagerNative.getMarketType();
    }

    /**
     * Returns the live map rather than a copy. A later gift orderPay swaps in a new map, so a
     * reference taken earlier keeps the old order's data, while clearOrderTempInfo empties the
     * current map.
     */
    public HashMap<String, String> getOrderTempInfo() {
        LogUtil.debug("pay-manager", "缓存临时数据，getOrderTempInfo");
        return this.tempPayInfo;
    }

    /**
     * Clears tempPayInfo first, then returns the stored parameters for tradeId, or null when that
     * id is unknown or nothing is stored. When isPost is true, the entry is removed and storage is
     * rewritten with the remaining entries. For example, with entries A and B,
     * getPayGiftParam("A", true) returns A's map and leaves only B saved.
     */
    public HashMap<String, String> getPayGiftParam(String tradeId, boolean isPost) {
        LogUtil.debug("pay-manager", "清除临时数据 tradeId = " + tradeId);
        this.tempPayInfo.clear();
        if (this.payMap == null || (this.payMap != null && this.payMap.isEmpty())) {
            // Lazy reload, so entries saved in an earlier session can still be found after a
            // restart.
            this.payMap = DataUtil.loadMap("pay_charge");
            LogUtil.debug("pay-manager", "payMap = null 本地数据初始化");
            if (this.payMap == null) {
                // payMap stays null here. A later putPayMap reloads storage and replaces it with a
                // new map.
                return null;
            }
        }
        HashMap<String, String> payInfo = this.payMap.get(tradeId);
        if (isPost) {
            LogUtil.debug("pay-manager", "删除本地订单信息 tradeId " + tradeId);
            this.payMap.remove(tradeId);
            HashMap<String, JSONObject> paySaveSessionMap = new HashMap<>();
            for (String key : this.payMap.keySet()) {
                // Each entry is wrapped in a JSONObject because saveMap takes JSON values. This
                // save runs even when no entries remain, which stores an empty map.
                paySaveSessionMap.put(key, new JSONObject(this.payMap.get(key)));
            }
            DataUtil.saveMap("pay_charge", paySaveSessionMap);
        }
        LogUtil.debug("pay-manager", "清除临时数据2 payMap size " + this.payMap.size());
        return payInfo;
    }

    public int getPayOperator() {
        return PayManagerNative.getPayOperator();
    }

    /**
     * Builds the unshipped-order list on a worker thread and blocks until it is done. The result
     * is {"code":200,"orders":[...]}, with seven fields per order, or {"code":-1,"orders":[]} when
     * there are none. It returns null when a JSONException occurs.
     */
    public String getUnshippedOrderList() {
        final String[] res = new String[1];
        final CountDownLatch latch = new CountDownLatch(1);
        new Thread(new Runnable() {
            public void run() {
                JSONObject resObj = new JSONObject();
                List<UnshippedOrder> orderlist = PayOrderStore.getInstance().getUnshippedOrders();
                try {
                    try {
                        if (orderlist == null || orderlist.size() == 0) {
                            resObj.put("code", -1);
                            resObj.put("orders", new JSONArray());
                        } else {
                            JSONArray jsonArray = new JSONArray();
                            for (int i = 0; i < orderlist.size(); i++) {
                                JSONObject jo = new JSONObject();
                                jo.put("orderId", orderlist.get(i).getOrderId());
                                jo.put("expireTime", orderlist.get(i).getExpireTime());
                                jo.put("tradeState", orderlist.get(i).getTradeState());
                                jo.put("payDesc", orderlist.get(i).getPayDesc());
                                jo.put("payId", orderlist.get(i).getPayId());
                                jo.put("payPrice", orderlist.get(i).getPayPrice());
                                jo.put("payType", orderlist.get(i).getPayType());
                                // Putting each order at index i keeps the array in the same order
                                // as the list from the store.
                                jsonArray.put(i, jo);
                            }
                            resObj.put("code", 200);
                            resObj.put("orders", jsonArray);
                        }
                        res[0] = resObj.toString();
                    } catch (JSONException e) {
                        LogUtil.debug("pay-manager", "jsonException ==> " + e.toString());
                    } catch (Throwable th) {
                        // Both nested handlers count down before rethrowing. A JSONException is
                        // logged and falls through to the countdown below, which leaves res[0]
                        // null.
                        latch.countDown();
                        throw th;
                    }
                    latch.countDown();
                } catch (Throwable th) {
                    latch.countDown();
                    throw th;
                }
            }
        }).start();
        try {
            latch.await();
        } catch (InterruptedException e2) {
            e2.printStackTrace();
        }
        LogUtil.debug("pay-manager", "getUnshippedOrderList ==> " + res[0]);
        return res[0];
    }

    /**
     * Builds the same JSON as getUnshippedOrderList, but without blocking, and hands it to
     * unshippedCallback on the worker thread. The callback's code argument differs from the JSON
     * "code" field: 1 goes with 200, and 0 goes with -1.
     */
    public void getUnshippedOrderListInThread() {
        new Thread(new Runnable() {
            public void run() {
                JSONObject resObj = new JSONObject();
                // code passed to the callback: 1 when orders exist, 0 when none, -1 on a JSON error
                int code = 0;
                try {
                    List<UnshippedOrder> orderlist = PayOrderStore.getInstance().getUnshippedOrders();
                    if (orderlist == null || orderlist.size() == 0) {
                        resObj.put("code", -1);
                        resObj.put("orders", new JSONArray());
                    } else {
                        JSONArray jsonArray = new JSONArray();
                        for (int i = 0; i < orderlist.size(); i++) {
                            JSONObject jo = new JSONObject();
                            jo.put("orderId", orderlist.get(i).getOrderId());
                            jo.put("expireTime", orderlist.get(i).getExpireTime());
                            jo.put("tradeState", orderlist.get(i).getTradeState());
                            jo.put("payDesc", orderlist.get(i).getPayDesc());
                            jo.put("payId", orderlist.get(i).getPayId());
                            jo.put("payPrice", orderlist.get(i).getPayPrice());
                            jo.put("payType", orderlist.get(i).getPayType());
                            jsonArray.put(i, jo);
                        }
                        resObj.put("code", 200);
                        resObj.put("orders", jsonArray);
                        code = 1;
                    }
                    LogUtil.debug("pay-manager", "getUnshippedOrderListInThread ==> " + resObj.toString());
                    // The callback is read only once the result is ready, so a callback set after
                    // this call started, but before the result is ready, still receives it.
                    if (PayManager.this.unshippedCallback != null) {
                        PayManager.this.unshippedCallback.onResult(code, resObj.toString());
                    }
                } catch (JSONException e) {
                    // On a JSON error a new empty payload is sent with code -1, so the receiver
                    // gets the same shape as in the no-orders case.
                    try {
                        JSONObject errObj = new JSONObject();
                        errObj.put("code", -1);
                        errObj.put("orders", new JSONArray());
                        if (PayManager.this.unshippedCallback != null) {
                            PayManager.this.unshippedCallback.onResult(-1, errObj.toString());
                            return;
                        }
                        return;
                    } catch (JSONException e2) {
                        return;
                    }
                }
            }
        }).start();
    }

    public void init(Context context) {
        PayDelegate.getInstance().init(context);
    }

    public boolean isCertificationed() {
        return PayDelegate.getInstance().isCertificationed();
    }

    public boolean isExitGame() {
        return PayDelegate.getInstance().isExitGame();
    }

    public boolean isMoreGame() {
        return PayDelegate.getInstance().isMoreGame();
    }

    public boolean openAppraise() {
        return PayDelegate.getInstance().openAppraise();
    }

    public void openCertification(PayDelegate.CertificationListener callback) {
        PayDelegate.getInstance().openCertification(callback);
    }

    public void openExitGame() {
        PayDelegate.getInstance().openExitGame();
    }

    public boolean openMarket(String packageName) {
        return PayDelegate.getInstance().openMarket(packageName);
    }

    public void openMoreGame() {
        PayDelegate.getInstance().openMoreGame();
    }

    /**
     * Places an order described by a map. Defaults are id "0", price 0, giftNum 1, payPush "1",
     * and "" for the rest. It records tempPayInfo, sends the pay_purchase event, registers the
     * trade-id listener and then submits payinfo through orderPay(Map). A non-zero isUse takes the
     * price and payCode from the default fee config.
     */
    public void orderPay(int isUse, HashMap<String, String> payinfo) {
        LogUtil.debug("PayLog", "支付统计，orderPay");
        String id = "0";
        if (payinfo.get("id") != null) {
            id = payinfo.get("id");
        }
        LogUtil.debug("PayLog", "支付统计，orderPay id = " + id);
        int gift_price = 0;
        if (payinfo.get("price") != null) {
            // The price, like giftNum, must be an integer string, or Integer.parseInt throws
            // NumberFormatException.
            gift_price = Integer.parseInt(payinfo.get("price"));
        }
        LogUtil.debug("pay-manager", "支付统计，orderPay giftPrice = " + gift_price);
        // payType is required. A missing value becomes "", and Integer.parseInt throws
        // NumberFormatException before anything is recorded.
        int paysdk = Integer.parseInt(payinfo.get("payType") == null ? "" : payinfo.get("payType"));
        LogUtil.debug("pay-manager", "支付统计，orderPay paySdk = " + paysdk);
        String gift_id = payinfo.get("giftId") == null ? "" : payinfo.get("giftId");
        LogUtil.debug("pay-manager", "支付统计，orderPay giftId = " + gift_id);
        String gift_type = payinfo.get("giftType") == null ? "" : payinfo.get("giftType");
        int gift_num = Integer.parseInt(payinfo.get("giftNum") == null ? "1" : payinfo.get("giftNum"));
        LogUtil.debug("pay-manager", "支付统计，orderPay giftNum = " + gift_num);
        String level_id = payinfo.get("levelId") == null ? "" : payinfo.get("levelId");
        LogUtil.debug("pay-manager", "支付统计，orderPay levelId = " + level_id);
        String token_type = payinfo.get("tokenType") == null ? "" : payinfo.get("tokenType");
        LogUtil.debug("pay-manager", "支付统计，orderPay tokenType = " + token_type);
        LogUtil.debug("PayLog", "支付统计，orderPay userdata = " + (payinfo.get("userdata") == null ? "" : payinfo.get("userdata")));
        String payDesc = payinfo.get("payDesc") == null ? "" : payinfo.get("payDesc");
        LogUtil.debug("PayLog", "支付统计，orderPay payDesc = " + payDesc);
        LogUtil.debug("PayLog", "支付统计，orderPay payCode = " + (payinfo.get("payCode") == null ? "" : payinfo.get("payCode")));
        LogUtil.debug("PayLog", "支付统计，orderPay custom = " + (payinfo.get("custom") == null ? "" : payinfo.get("custom")));
        String pay_push = payinfo.get("payPush") == null ? "1" : payinfo.get("payPush");
        LogUtil.debug("PayLog", "支付统计，orderPay pay_push = " + pay_push);
        String extParams = payinfo.get("extParams") == null ? "" : payinfo.get("extParams");
        LogUtil.debug("PayLog", "支付统计，orderPay extParams = " + extParams);
        if (isUse == 0) {
            LogUtil.debug("PayLog", "不使用本地计费配置支付 isUse = " + isUse);
        } else {
            LogUtil.debug("PayLog", "使用本地计费配置支付 isUse = " + isUse);
            // If there is no default FeeInfo at all, the caller's values are used unchanged. If
            // there is a FeeInfo but it has no item for id, the method returns before sending any
            // event or order.
            FeeInfo feeInfo = getDefaultFeeInfo();
            if (feeInfo != null) {
                FeeInfo.FeeItem feeItem = feeInfo.getFeeItem(id);
                if (feeItem == null) {
                    LogUtil.debug("PayLog", "本地未找到配置，请检查！！！");
                    return;
                }
                // The configured price and payCode are written back into payinfo, so the native
                // order and the analytics both use them. payDesc is filled in only when the caller
                // left it empty.
                gift_price = feeItem.getPrice();
                String payCode = feeItem.getPayCode();
                payinfo.put("price", Integer.toString(gift_price));
                payinfo.put("payCode", payCode);
                if (payDesc == null || payDesc.length() <= 0) {
                    payinfo.put("payDesc", feeItem.getPayDesc());
                }
            }
        }
        // The event gets the total price, while tempPayInfo gets the per-unit price. With price
        // 600 and giftNum 3, the event sends "600" and tempPayInfo holds "200".
        this.tempPayInfo = buildGiftParams(id, gift_price, paysdk, gift_id, gift_type, gift_num, level_id, token_type);
        final HashMap<String, Object> giftParamsMap = new HashMap<>();
        giftParamsMap.put("appid", Utils.get_appid());
        giftParamsMap.put("pid", Utils.get_prjid());
        giftParamsMap.put("gift_id", gift_id);
        giftParamsMap.put("gift_type", gift_type);
        giftParamsMap.put("gift_price", gift_price + "");
        giftParamsMap.put("gift_num", gift_num + "");
        giftParamsMap.put("token_type", token_type + "");
        giftParamsMap.put("pay_sdk", paysdk + "");
        giftParamsMap.put("level_id", level_id);
        giftParamsMap.put("pay_push", pay_push);
        // The keys from extParams are merged last and can overwrite the fixed event keys. If
        // parsing fails, the error is logged and the order goes ahead without them, and
        // tempPayInfo gets no extParams entry.
        if (extParams != null && extParams.length() > 0) {
            try {
                giftParamsMap.putAll(DataUtil.jsonToMap(extParams));
                this.tempPayInfo.put("extParams", extParams);
            } catch (Exception e) {
                LogUtil.debug("pay-manager", "extParams json 转换失败 Exception: " + e.toString());
            }
        }
        // The timestamp is kept only in tempPayInfo and is not added to the event.
        final long order_timestamp = System.currentTimeMillis();
        this.tempPayInfo.put("order_timestamp", order_timestamp + "");
        TJManager.getInstance().event(CoreManager.getInstance().getContext(), "pay_purchase", giftParamsMap);
        // The listener is registered before the order is submitted. It stores tempPayInfo in
        // payMap only when the trade id is longer than one character and tempPayInfo is still
        // non-empty.
        setTradeIdListener(new PayDelegate.TradeIdListener() {
            @Override
            public void onTradeIdFailed() {
            }

            @Override
            public void onTradeId(PayOrder order) {
                String tradeId = order.getTradeId();
                if (tradeId != null && tradeId.length() > 1 && PayManager.this.tempPayInfo != null && !PayManager.this.tempPayInfo.isEmpty()) {
                    PayManager.this.tempPayInfo.put("order_id", tradeId);
                    PayManager.this.putPayMap(tradeId, PayManager.this.tempPayInfo);
                }
            }
        });
        // A copy is passed, so the payType default in orderPay(Map) cannot add keys to the
        // caller's map. The values are sent as strings.
        orderPay(new HashMap(payinfo));
    }

    /**
     * The price comes from the default fee config, and the user data is empty.
     */
    public void orderPay(String moneyId) {
        orderPay(moneyId, "");
    }

    /**
     * Uses the default pay type with empty user data.
     */
    public void orderPay(String moneyId, int price) {
        orderPay(moneyId, price, getDefaultPayType(), "");
    }

    /**
     * Sends an empty custom value to the native order.
     */
    public void orderPay(String moneyId, int price, int payType, String userData) {
        PayManagerNative.orderPay(moneyId, price, payType, userData, "");
    }

    public void orderPay(String moneyId, int price, int payType, String userData, String custom) {
        PayManagerNative.orderPay(moneyId, price, payType, userData, custom);
    }

    /**
     * Performs the same bookkeeping as the map-based overload, without extParams or a fee
     * override. It then calls orderPay(id, userdata), which looks the price up again from the
     * default fee config, so chargeMoney reaches only the analytics. If no fee item exists, the
     * event is already sent and the listener registered, but no order is placed.
     */
    public void orderPay(String id, int chargeMoney, int paysdk, String giftId, String giftType, int giftNum, String levelId, String tokenType, String userdata, String pay_push) {
        Log.d("pay-manager", "支付统计，orderPay");
        this.tempPayInfo = buildGiftParams(id, chargeMoney, paysdk, giftId, giftType, giftNum, levelId, tokenType);
        final HashMap<String, Object> giftParamsMap = new HashMap<>();
        giftParamsMap.put("appid", Utils.get_appid());
        giftParamsMap.put("pid", Utils.get_prjid());
        giftParamsMap.put("gift_id", giftId);
        giftParamsMap.put("gift_type", giftType);
        giftParamsMap.put("gift_price", chargeMoney + "");
        giftParamsMap.put("gift_num", giftNum + "");
        giftParamsMap.put("token_type", tokenType);
        giftParamsMap.put("pay_sdk", paysdk + "");
        giftParamsMap.put("level_id", levelId);
        giftParamsMap.put("pay_push", pay_push);
        final long order_timestamp = System.currentTimeMillis();
        this.tempPayInfo.put("order_timestamp", order_timestamp + "");
        TJManager.getInstance().event(CoreManager.getInstance().getContext(), "pay_purchase", giftParamsMap);
        setTradeIdListener(new PayDelegate.TradeIdListener() {
            @Override
            public void onTradeIdFailed() {
            }

            @Override
            public void onTradeId(PayOrder order) {
                String tradeId = order.getTradeId();
                LogUtil.debug("pay-manager", "获取订单回调 tradeId = " + tradeId);
                // Trade ids of length 0 or 1 are ignored, so no payMap entry is written for them.
                if (tradeId != null && tradeId.length() > 1) {
                    LogUtil.debug("pay-manager", "orderPay tempPayMap");
                    if (PayManager.this.tempPayInfo != null && !PayManager.this.tempPayInfo.isEmpty()) {
                        PayManager.this.tempPayInfo.put("order_id", tradeId);
                        LogUtil.debug("pay-manager", "添加 tradeId = " + tradeId);
                        PayManager.this.putPayMap(tradeId, PayManager.this.tempPayInfo);
                    }
                }
            }
        });
        LogUtil.debug("pay-manager", "orderPay 内购统计");
        orderPay(id, userdata);
    }

    public void orderPay(String moneyId, int price, String userData) {
        orderPay(moneyId, price, getDefaultPayType(), userData);
    }

    /**
     * Does nothing when there is no default fee config or no item for moneyId.
     */
    public void orderPay(String moneyId, String userData) {
        FeeInfo feeInfo = getDefaultFeeInfo();
        if (feeInfo != null) {
            FeeInfo.FeeItem feeItem = feeInfo.getFeeItem(moneyId);
            if (feeItem != null) {
                orderPay(moneyId, feeItem.getPrice(), getDefaultPayType(), userData);
            }
        }
    }

    /**
     * A null map is ignored. payType is defaulted only when the key is absent, and that default is
     * written into the caller's map. The whole map is sent as JSON text to
     * PayManagerNative.orderPayObj.
     */
    public void orderPay(Map<String, Object> orderMap) {
        if (orderMap != null) {
            if (!orderMap.containsKey("payType")) {
                orderMap.put("payType", getDefaultPayType());
            }
            JSONObject jobj = new JSONObject(orderMap);
            LogUtil.debug("pay-manager", "orderPay(Map<String, Object> map) jobj: " + jobj.toString());
            PayManagerNative.orderPayObj(jobj.toString());
        }
    }

    /**
     * The parameter named payMap shadows the field of the same name. Stored entries are loaded
     * first, whenever the field is null or empty, so entries from earlier sessions survive the
     * rewrite of the whole storage map that follows.
     */
    public void putPayMap(String tradeId, HashMap<String, String> payMap) {
        LogUtil.debug("pay-manager", "添加订单信息");
        if (this.payMap == null || (this.payMap != null && this.payMap.isEmpty())) {
            LogUtil.debug("pay-manager", "同步本地订单信息");
            this.payMap = DataUtil.loadMap("pay_charge");
            if (this.payMap == null) {
                LogUtil.debug("pay-manager", "本地没有订单无需同步");
                this.payMap = new HashMap();
            } else {
                LogUtil.debug("pay-manager", "同步本地订单成功");
            }
        }
        LogUtil.debug("pay-manager", "存储map，同时保存数据到本地");
        // A shallow copy is stored, so clearing or refilling tempPayInfo later leaves this saved
        // entry unchanged.
        this.payMap.put(tradeId, (HashMap) payMap.clone());
        HashMap<String, JSONObject> paySaveSessionMap = new HashMap<>();
        for (String key : this.payMap.keySet()) {
            paySaveSessionMap.put(key, new JSONObject(this.payMap.get(key)));
        }
        // After the put above this check always passes, so storage is always rewritten here.
        if (!paySaveSessionMap.isEmpty()) {
            DataUtil.saveMap("pay_charge", paySaveSessionMap);
        }
    }

    public void setCCertificationListener(PayDelegate.CertificationListener listener) {
        PayDelegate.getInstance().setCCertificationListener(listener);
    }

    public void setGameExitCallback(Runnable callback) {
        PayDelegate.getInstance().setGameExitCallback(callback);
    }

    public void setOpenExitGameCallback(Runnable callback) {
        PayDelegate.getInstance().setOpenExitGameCallback(callback);
    }

    /**
     * Pay-result callbacks are registered with PayManagerNative, while updateOrderState reports
     * through PayDelegate.notifyPayResult.
     */
    public void setPayResultCallback(PayDelegate.PayResultCallback payResultCallback) {
        PayManagerNative.setPayResultCallback(payResultCallback);
    }

    public void setTradeIdListener(PayDelegate.TradeIdListener listener) {
        PayManagerNative.setTradeIdListener(listener);
    }

    /**
     * Replaces any earlier callback. Passing null turns delivery off.
     */
    public void setUnshippedCallback(UnshippedCallback callback) {
        this.unshippedCallback = callback;
    }

    /**
     * Posts the call to the UI thread and returns before PayDelegate runs it.
     */
    public void setvivoPrivilegeGame(final Runnable callback) {
        MainThreadUtil.runOnUiThread(new Runnable() {
            public void run() {
                PayDelegate.getInstance().setvivoPrivilegeGame(callback);
            }
        });
    }

    /**
     * Does nothing until DialogHolder.approveDialog has been set.
     */
    public void showApproveCommonDialog() {
        CommonDialog dialog = DialogHolder.approveDialog;
        if (dialog != null) {
            dialog.showDialog();
        }
    }

    /**
     * Counts the ready channels among pay types 11 and 10. With two ready it shows a dialog that
     * has a button for each. With one ready it pays again on that channel directly, without a
     * dialog. With none it does nothing, so no close notification is sent.
     */
    public void showPayFailDialog(Context context, PayOrder payOrder) {
        final PayFailDialog dialog = new PayFailDialog(context);
        int successChannel = 0;
        PayChannel firstChannel = PayDelegate.getInstance().getPayChannel(11);
        PayChannel secondChannel = PayDelegate.getInstance().getPayChannel(10);
        final String payDesc = payOrder.getPayDesc();
        // Each retry builds a new PayOrder from this snapshot, so the failed payOrder is not
        // modified by a retry.
        final HashMap<String, String> orderinfo = PayOrder.toMap(payOrder);
        dialog.setCloseListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Reads tempPayInfo when the button is clicked, so the event describes the most
                // recent gift order.
                HashMap<String, String> tempOrderInfo = PayManager.this.getOrderTempInfo();
                if (!(tempOrderInfo == null || tempOrderInfo.isEmpty())) {
                    final HashMap<String, Object> giftParamsMap = new HashMap<>();
                    giftParamsMap.put("appid", Utils.get_appid());
                    giftParamsMap.put("pid", Utils.get_prjid());
                    giftParamsMap.put("gift_id", tempOrderInfo.get("gift_id"));
                    giftParamsMap.put("gift_type", tempOrderInfo.get("gift_type"));
                    giftParamsMap.put("gift_price", tempOrderInfo.get("gift_price"));
                    giftParamsMap.put("gift_num", tempOrderInfo.get("gift_num"));
                    giftParamsMap.put("token_type", tempOrderInfo.get("token_type"));
                    giftParamsMap.put("level_id", tempOrderInfo.get("level_id"));
                    String extParams = tempOrderInfo.get("extParams");
                    if (extParams != null && extParams.length() > 0) {
                        try {
                            giftParamsMap.putAll(DataUtil.jsonToMap(extParams));
                        } catch (Exception e) {
                            LogUtil.debug("PayManager", "extParams json 转换失败 Exception: " + e.toString());
                        }
                    }
                    TJManager.getInstance().event(CoreManager.getInstance().getContext(), "pay_close_purchase_window", giftParamsMap);
                }
                // Result 2 marks a closed window, distinct from the 0 and 1 set by
                // updateOrderState.
                payOrder.setPayResult(2);
                PayDelegate.getInstance().notifyPayClosed(payOrder);
                dialog.dismiss();
            }
        });
        int bindToSdk = 0;
        if (firstChannel != null && firstChannel.isInited()) {
            final PayOrder firstPayOrder = new PayOrder(orderinfo);
            firstPayOrder.setPayStatus(2);
            firstPayOrder.setPayType(11);
            dialog.setFirstPayListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    // The retry goes through orderPay(Map) with the channel's own payType. It
                    // sends no custom value or payCode, and records no new tempPayInfo or
                    // pay_purchase event.
                    Map<String, Object> map = new HashMap();
                    map.put("id", firstPayOrder.getPayId());
                    map.put("price", firstPayOrder.getPayPrice());
                    map.put("payDesc", payDesc);
                    map.put("payType", firstPayOrder.getPayType());
                    map.put("userdata", firstPayOrder.getUserData());
                    PayManager.this.orderPay(map);
                }
            });
            // When only one channel is ready, bindToSdk holds that channel's pay type for the
            // direct retry below.
            bindToSdk = 11;
            successChannel++;
        }
        if (secondChannel != null && secondChannel.isInited()) {
            final PayOrder secondPayOrder = new PayOrder(orderinfo);
            secondPayOrder.setPayStatus(2);
            secondPayOrder.setPayType(10);
            dialog.setSecondPayListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    Map<String, Object> map = new HashMap();
                    map.put("id", secondPayOrder.getPayId());
                    map.put("price", secondPayOrder.getPayPrice());
                    map.put("payDesc", payDesc);
                    map.put("payType", secondPayOrder.getPayType());
                    map.put("userdata", secondPayOrder.getUserData());
                    PayManager.this.orderPay(map);
                }
            });
            bindToSdk = 10;
            successChannel++;
        }
        if (successChannel > 1) {
            dialog.show();
        } else if (successChannel != 1) {
        } else {
            // only one channel is ready, pay with it directly
            PayManagerNative.orderPay(payOrder.getPayId(), payOrder.getPayPrice(), bindToSdk, payOrder.getUserData(), payOrder.getCustom());
        }
    }

    /**
     * The result string is JSON whose own "code" field is 200 or -1, independent of the code
     * argument.
     */
    public interface UnshippedCallback {
        void onResult(int code, String result);
    }
}
