/*
 * Robolectric tests of PayManager's ordering, gift parameters, order checking and store fallbacks,
 * all read back through its callbacks and stored data. The callback that payManager() installs
 * puts each pay result on a queue, and nextResult waits up to ten seconds for one, so results that
 * arrive on another thread are still seen in order. An absent result is checked by polling for 200
 * ms and expecting null. Restarts come from SdkTest, and the order server that checking talks to
 * comes from PayOrderServer.
 */
package com.brilavan.pay.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brilavan.core.common.utils.DataUtil;
import com.brilavan.pay.server.PayOrderServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import testutil.SdkTest;

public class PayManagerTest extends SdkTest {
    private final BlockingQueue<PayOrder> results = new LinkedBlockingQueue<PayOrder>();

    /**
     * Installs the queue callback on every call, so the current singleton has it, including one
     * made after a restart.
     */
    private PayManager payManager() {
        PayManager payManager = PayManager.getInstance();
        payManager.setPayResultCallback(results::add);
        return payManager;
    }

    /**
     * Fails with an AssertionError after ten seconds instead of blocking the test without end.
     */
    private PayOrder nextResult() throws InterruptedException {
        PayOrder order = results.poll(10, TimeUnit.SECONDS);
        if (order == null) throw new AssertionError("no pay result");
        return order;
    }

    @Test
    public void orderByFeeIdReachesTheCallbackWithItsStatistics() throws Exception {
        // Orders fee item 1 at 600 with pay type 11; the other arguments feed the charge
        // statistics checked below.
        payManager().orderPay("1", 600, 11, "gift-1", "coin", 2, "level-3", "gold", "user-7", "1");

        PayOrder order = nextResult();
        assertEquals(1, order.getPayResult());
        assertEquals("1", order.getPayId());
        assertEquals(600, order.getPayPrice());
        // The description comes from fee item 1, not from any of the arguments.
        assertEquals("60金币", order.getPayDesc());
        assertEquals("user-7", order.getUserData());
        // Statistics are kept in the pay_charge map, keyed by the trade id the result carries; the
        // test expects gift_price 300 for this 600 order.
        HashMap<String, String> charge = DataUtil.loadMap("pay_charge").get(order.getTradeId());
        assertEquals(order.getTradeId(), charge.get("order_id"));
        assertEquals("300", charge.get("gift_price"));
        assertEquals("level-3", charge.get("level_id"));
        // The first TJManager log line is expected to be the pay_purchase event.
        assertTrue(ShadowLog.getLogsForTag("TJManager").get(0).msg.startsWith("pay_purchase {"));

        // Fee id 99 is unknown, so no result should come within 200 ms.
        payManager().orderPay("99", "user-7");
        assertNull(results.poll(200, TimeUnit.MILLISECONDS));
    }

    @Test
    public void orderByMapTakesTheFeeItemWhenAsked() throws Exception {
        HashMap<String, String> info = new HashMap<String, String>();
        info.put("id", "2");
        info.put("price", "1");
        info.put("payType", "10");
        // With flag 1 the fee item named by id wins: item 2 gives price 3000 and 300金币, and that
        // price is written back into the caller's map, replacing 1.
        payManager().orderPay(1, info);
        PayOrder order = nextResult();
        assertEquals(3000, order.getPayPrice());
        assertEquals(10, order.getPayType());
        assertEquals("300金币", order.getPayDesc());
        assertEquals("3000", info.get("price")); // the fee item overrides the caller's map

        info.put("id", "99");
        info.put("price", "1");
        // Id 99 has no fee item, so flag 1 gives no result, while flag 0 takes the map as given
        // and pays its price of 1.
        payManager().orderPay(1, info);
        assertNull(results.poll(200, TimeUnit.MILLISECONDS));
        payManager().orderPay(0, info);
        assertEquals(1, nextResult().getPayPrice());

        HashMap<String, Object> plain = new HashMap<String, Object>();
        plain.put("id", "1");
        plain.put("price", 600);
        // This overload takes Object values and, given no payType, is expected to use pay type 11.
        payManager().orderPay(plain);
        assertEquals(11, nextResult().getPayType());
    }

    @Test
    public void giftParamsSurviveARestartUntilPosted() throws Exception {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("gift_id", "g-1");
        PayManager.getInstance().putPayMap("T-1", params);
        // The same map object is reused, yet T-1 is expected to keep g-1, so putPayMap must hold
        // what the map had at the time of the call.
        params.put("gift_id", "g-2");
        PayManager.getInstance().putPayMap("T-2", params);

        restart();
        // After a restart the params come back from storage; false reads without removing, and
        // true reads and removes.
        assertEquals("g-1", PayManager.getInstance().getPayGiftParam("T-1", false).get("gift_id"));
        assertEquals("g-1", PayManager.getInstance().getPayGiftParam("T-1", true).get("gift_id"));
        restart();
        // The removal done by true also survives a restart, so T-1 is gone.
        assertNull(PayManager.getInstance().getPayGiftParam("T-1", false));
        assertEquals("g-2", PayManager.getInstance().getPayGiftParam("T-2", true).get("gift_id"));
        // Removal takes effect at once as well, before any restart.
        assertNull(PayManager.getInstance().getPayGiftParam("T-2", false));
        // With both entries removed, the stored temporary order info is empty.
        assertTrue(PayManager.getInstance().getOrderTempInfo().isEmpty());
    }

    @Test
    public void checkedOrdersAreUnshippedUntilConsumed() throws Exception {
        PayOrderServer.start();
        payManager().orderPay("1", "user-7");
        String orderId = nextResult().getOrderId();
        // Code -1 while no order has been found paid.
        assertEquals(-1, new JSONObject(PayManager.getInstance().getUnshippedOrderList()).getInt("code"));

        PayManager.getInstance().checkOrderId(orderId);
        // Checking the order before the server marks it paid reports result 1.
        assertEquals(1, nextResult().getPayResult());
        PayOrderServer.markPaid(orderId);
        PayManager.getInstance().checkOrderId(orderId);
        PayOrder paid = nextResult();
        // Once the order is marked paid, checking reports 0 with the order's fee id.
        assertEquals(0, paid.getPayResult());
        assertEquals("1", paid.getPayId());
        PayOrderServer.markPaid("never-placed");
        // An order paid on the server but never placed here still reports 0, with a reason saying
        // the SDK has no record of it.
        PayManager.getInstance().checkOrderId("never-placed");
        PayOrder unknown = nextResult();
        assertEquals(0, unknown.getPayResult());
        assertEquals("sdk没有该笔订单记录", unknown.getReason());

        JSONObject list = new JSONObject(PayManager.getInstance().getUnshippedOrderList());
        assertEquals(200, list.getInt("code"));
        // Both paid orders count as unshipped, including the one the SDK never placed.
        assertEquals(2, list.getJSONArray("orders").length());
        BlockingQueue<Integer> codes = new LinkedBlockingQueue<Integer>();
        PayManager.getInstance().setUnshippedCallback((code, result) -> codes.add(code));
        // The threaded form reports to the unshipped callback, expected with code 1.
        PayManager.getInstance().getUnshippedOrderListInThread();
        assertEquals(Integer.valueOf(1), codes.poll(10, TimeUnit.SECONDS));

        // Consuming ships the order once. A second consume fails with CONSUME_ALREADY, and the
        // list then drops from 2 orders to 1.
        assertTrue(new JSONObject(PayManager.getInstance().consumeOrderLocked(orderId)).getBoolean("consumeSuccess"));
        JSONObject again = new JSONObject(PayManager.getInstance().consumeOrderLocked(orderId));
        assertFalse(again.getBoolean("consumeSuccess"));
        assertEquals(PayOrderStore.CONSUME_ALREADY, again.getInt("resultCode"));
        assertEquals(1, new JSONObject(PayManager.getInstance().getUnshippedOrderList()).getJSONArray("orders").length());
    }

    @Test
    public void storeFeaturesFallBackToTheGame() {
        boolean[] opened = {false};
        PayManager.getInstance().setOpenExitGameCallback(() -> opened[0] = true);
        assertFalse(PayManager.getInstance().isExitGame());
        // openExitGame is expected to fall back to the game's callback when isExitGame is false.
        PayManager.getInstance().openExitGame();
        assertTrue(opened[0]);

        Boolean[] certified = {null};
        // The certification callback is expected to run within this call and to report false.
        PayManager.getInstance().openCertification(result -> certified[0] = result);
        assertEquals(Boolean.FALSE, certified[0]);
        assertFalse(PayManager.getInstance().openMarket("com.libPay.manager"));
    }
}
