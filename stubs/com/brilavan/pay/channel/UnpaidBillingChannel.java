/*
 * STAND-IN for the stores' billing SDKs, which can't be had here: a channel that charges nothing
 * and answers every order unpaid (pay result 1).
 */
package com.brilavan.pay.channel;

import android.app.Activity;

import com.brilavan.pay.manager.PayChannel;
import com.brilavan.pay.manager.PayDelegate;
import com.brilavan.pay.manager.PayOrder;

public abstract class UnpaidBillingChannel extends PayChannel {
    @Override
    public void pay(Activity activity, PayOrder order) {
        order.setPayResult(1);
        order.setReason("unpaid: " + getClass().getSimpleName() + " charges nothing");
        PayDelegate.getInstance().notifyPayResult(order);
    }
}
