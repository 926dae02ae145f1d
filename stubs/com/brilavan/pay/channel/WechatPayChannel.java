/* STAND-IN for the WeChat Pay billing SDK adapter (pay type 11): it answers every order unpaid. */
package com.brilavan.pay.channel;

public class WechatPayChannel extends UnpaidBillingChannel {
    @Override
    public int getPayType() {
        return 11;
    }
}
