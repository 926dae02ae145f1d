/*
 * Base for pay channel adapters: subclasses supply the pay type and pay, and the remaining hooks
 * keep no-op or false defaults unless a store adapter overrides them. init loads the fee list and
 * marks the channel ready, and PayDelegate fails orders for a channel that is not ready.
 */
package com.brilavan.pay.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

/**
 * One payment channel: a store's billing SDK adapter. PayDelegate creates the channels that the
 * app config names (pay_channels), passes the lifecycle calls on and pays each order through the
 * channel of its pay type. A channel without a store feature keeps the defaults below.
 */
public abstract class PayChannel {
    /**
     * Null until init, so getFeeInfo returns null before then.
     */
    private FeeInfo feeInfo = null;
    private boolean inited = false;

    /**
     * PayDelegate matches order pay types and the market type against this value, and the first
     * channel in config order with that type is the one used.
     */
    public abstract int getPayType();

    /** Charges the order and reports the result through PayDelegate.notifyPayResult. */
    public abstract void pay(Activity activity, PayOrder order);

    /** Loads the fee list; an adapter starts its store SDK here too. */
    public void init(Context context) {
        // An override that skips super.init leaves inited false, so PayDelegate fails every order
        // for this channel.
        feeInfo = new FeeInfo(context, FeeInfo.FEE_FILE);
        inited = true;
    }

    public boolean isInited() {
        return inited;
    }

    public FeeInfo getFeeInfo() {
        return feeInfo;
    }

    public void applicationAttachBaseContext(Application application, Context base) {
    }

    public void applicationOnCreate(Application application) {
    }

    public void activityOnCreate(Activity activity) {
    }

    public void activityOnStart(Activity activity) {
    }

    public void activityOnResume(Activity activity) {
    }

    public void activityOnPause(Activity activity) {
    }

    public void activityOnDestroy(Activity activity) {
    }

    public void activityOnNewIntent(Intent intent) {
    }

    public void activityOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /**
     * False makes PayDelegate run the game's own exit callback instead.
     */
    public boolean isExitGame() {
        return false;
    }

    /** Shows the store's exit dialog; gameExitCallback runs when the player leaves. */
    public void openExitGame(Runnable gameExitCallback) {
    }

    public boolean isMoreGame() {
        return false;
    }

    public void openMoreGame() {
    }

    /**
     * False also stands for "no market channel" in PayDelegate.
     */
    public boolean isCertificationed() {
        return false;
    }

    /** Returns false when the store has no real-name certification to open. */
    public boolean openCertification(PayDelegate.CertificationListener listener) {
        // When this returns false, PayDelegate itself reports isCertificationed to the listener.
        return false;
    }

    public void setvivoPrivilegeGame(Runnable callback) {
    }
}
