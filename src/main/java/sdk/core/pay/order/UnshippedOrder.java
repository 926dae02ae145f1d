/*
 * Immutable snapshot that PayOrderStore.getUnshippedOrders builds from a stored order that was
 * paid and not yet consumed.
 */
package sdk.core.pay.order;

/** A paid order not yet delivered; expireTime is when the store stops keeping it unshipped. */
public class UnshippedOrder {
    private final String orderId;
    /**
     * Epoch milliseconds equal to the stored paid time plus seven days; for example, an order paid
     * at 1,000 gives 604,801,000.
     */
    private final long expireTime;
    /**
     * Carries the order's payStatus, not its payResult, which is always 0 for listed orders.
     */
    private final int tradeState;
    private final String payDesc;
    private final String payId;
    private final int payPrice;
    private final int payType;

    public UnshippedOrder(String orderId, long expireTime, int tradeState, String payDesc, String payId, int payPrice, int payType) {
        this.orderId = orderId;
        this.expireTime = expireTime;
        this.tradeState = tradeState;
        this.payDesc = payDesc;
        this.payId = payId;
        this.payPrice = payPrice;
        this.payType = payType;
    }

    public String getOrderId() {
        return orderId;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public int getTradeState() {
        return tradeState;
    }

    public String getPayDesc() {
        return payDesc;
    }

    public String getPayId() {
        return payId;
    }

    public int getPayPrice() {
        return payPrice;
    }

    public int getPayType() {
        return payType;
    }
}
