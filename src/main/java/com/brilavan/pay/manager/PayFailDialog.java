/*
 * Adapts PayStyleDialog to the failed-payment case. The first and second pay listeners go straight
 * to the parent's wx and ali click setters. The close listener goes on whichever close control the
 * inflated layout has.
 */
package com.brilavan.pay.manager;

import android.content.Context;
import android.view.View;

/** The pay-style dialog offered after a failed payment: first is WeChat, second Alipay. */
public class PayFailDialog extends PayStyleDialog {
    /**
     * Tried in this order, and the first name that resolves to a view in the dialog wins; if none
     * does, for example before the content view exists, the listener is set on nothing.
     */
    private static final String[] CLOSE_IDS = {"wb_btn_cancel", "pay_style_close", "pay_style_v2_close"};

    public PayFailDialog(Context context) {
        super(context, 0, "");
    }

    /** Puts the listener on the style's cancel control in place of the plain dismiss. */
    public void setCloseListener(View.OnClickListener listener) {
        for (String name : CLOSE_IDS) {
            View close = findViewById(getContext().getResources().getIdentifier(name, "id", getContext().getPackageName()));
            if (close != null) {
                close.setOnClickListener(listener);
                return;
            }
        }
    }

    public void setFirstPayListener(View.OnClickListener listener) {
        setWxClickListener(listener);
    }

    public void setSecondPayListener(View.OnClickListener listener) {
        setAliClickListener(listener);
    }
}
