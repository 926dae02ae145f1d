/*
 * Immutable answer from PayOrderStore.consumeOrder; resultCode holds one of the store's CONSUME_
 * codes.
 */
package sdk.core.pay.order;

/** The outcome of consuming (delivering) a stored order. */
public class ConsumeResult {
    private final String orderId;
    private final boolean consumeSuccess;
    private final int resultCode;
    private final String normalMsg;
    private final String errorMsg;

    /**
     * The store fills normalMsg only on success and errorMsg only on failure, leaving the other
     * one "", so callers can read whichever matches consumeSuccess.
     */
    public ConsumeResult(String orderId, boolean consumeSuccess, int resultCode, String normalMsg, String errorMsg) {
        this.orderId = orderId;
        this.consumeSuccess = consumeSuccess;
        this.resultCode = resultCode;
        this.normalMsg = normalMsg;
        this.errorMsg = errorMsg;
    }

    public String getOrderId() {
        return orderId;
    }

    public boolean isConsumeSuccess() {
        return consumeSuccess;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getNormalMsg() {
        return normalMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
