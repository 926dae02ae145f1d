/* STAND-IN for the Alipay billing SDK adapter (pay type 10): it answers every order unpaid. */
package com.brilavan.pay.channel;

public class AlipayChannel extends UnpaidBillingChannel {
    @Override
    public int getPayType() {
        return 10;
    }
}
