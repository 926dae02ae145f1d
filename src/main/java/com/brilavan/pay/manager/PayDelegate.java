/*
 * Drives all pay channels. applicationAttachBaseContext must come first, because it builds the
 * channel list from config. The other lifecycle calls follow, and init must run before any pay.
 * Each order goes to the channel of its pay type or fails at once, and every result passes through
 * notifyPayResult, which records the order in PayOrderStore before the game's callback. Market
 * features ask the channel whose type PayManagerNative.getMarketType returns.
 */
package com.brilavan.pay.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.brilavan.core.common.base.SingletonBase;
import com.brilavan.core.common.utils.LogUtil;

import java.util.ArrayList;

import app.config.AppConfig;
import sdk.core.manager.CoreManager;

/**
 * Holds the pay channels that the app config names, passes the lifecycle calls to them, pays
 * orders through the channel of their pay type and hands every result to the store and to the
 * game. Store features go to the market channel, with the game's callbacks where it has none.
 */
public class PayDelegate extends SingletonBase {
    public interface TradeIdListener {
        void onTradeId(PayOrder order);

        void onTradeIdFailed();
    }

    public interface PayResultCallback {
        void onPayResult(PayOrder order);
    }

    public interface CertificationListener {
        void onResult(boolean certified);
    }

    /**
     * Appended to only by applicationAttachBaseContext, in config order; nothing here clears it.
     */
    private final ArrayList<PayChannel> channels = new ArrayList<PayChannel>();
    /**
     * All callbacks start null, and each use checks for null and skips the call.
     */
    private PayResultCallback payResultCallback = null;
    private TradeIdListener tradeIdListener = null;
    private CertificationListener certificationListener = null;
    private Runnable gameExitCallback = null;
    private Runnable openExitGameCallback = null;

    public static PayDelegate getInstance() {
        return (PayDelegate) SingletonBase.getInstance(PayDelegate.class);
    }

    /** Creates the channels listed, by class name, in the app config's pay_channels. */
    public void applicationAttachBaseContext(Application application, Context base) {
        // An empty pay_channels splits into one blank name, which is skipped; "a.A, b.B" yields
        // a.A then b.B after trimming.
        for (String name : AppConfig.shared().getValue("pay_channels").split(",")) {
            if (name.trim().length() == 0) continue;
            try {
                // Each name must be a PayChannel subclass with a public no-argument constructor; a
                // missing class or a wrong type is logged and skipped, and the other channels
                // still load.
                channels.add((PayChannel) Class.forName(name.trim()).newInstance());
            } catch (Exception e) {
                LogUtil.error("pay-delegate", "no pay channel " + name + ": " + e);
            }
        }
        // Hooks run only after the whole list is built.
        for (PayChannel channel : channels) channel.applicationAttachBaseContext(application, base);
    }

    public void applicationOnCreate(Application application) {
        for (PayChannel channel : channels) channel.applicationOnCreate(application);
    }

    public void activityOnCreate(Activity activity) {
        for (PayChannel channel : channels) channel.activityOnCreate(activity);
    }

    public void activityOnStart(Activity activity) {
        for (PayChannel channel : channels) channel.activityOnStart(activity);
    }

    public void activityOnResume(Activity activity) {
        for (PayChannel channel : channels) channel.activityOnResume(activity);
    }

    public void activityOnPause(Activity activity) {
        for (PayChannel channel : channels) channel.activityOnPause(activity);
    }

    public void activityOnDestroy(Activity activity) {
        for (PayChannel channel : channels) channel.activityOnDestroy(activity);
    }

    public void activityOnNewIntent(Intent intent) {
        for (PayChannel channel : channels) channel.activityOnNewIntent(intent);
    }

    public void activityOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (PayChannel channel : channels) channel.activityOnActivityResult(activity, requestCode, resultCode, data);
    }

    public void init(Context context) {
        for (PayChannel channel : channels) channel.init(context);
    }

    public PayChannel getPayChannel(int payType) {
        for (PayChannel channel : channels) {
            // The first match in config order wins, so a later channel with the same type is never
            // reached.
            if (channel.getPayType() == payType) return channel;
        }
        return null;
    }

    public void setPayResultCallback(PayResultCallback callback) {
        payResultCallback = callback;
    }

    public void setTradeIdListener(TradeIdListener listener) {
        tradeIdListener = listener;
    }

    public void notifyTradeId(PayOrder order) {
        if (tradeIdListener != null) tradeIdListener.onTradeId(order);
    }

    /** Pays through the channel of the order's pay type; without a ready one the order fails. */
    public void pay(PayOrder order) {
        PayChannel channel = getPayChannel(order.getPayType());
        // This failure path sets result 1 with a reason naming the type, for example "no pay
        // channel 3", and reports it at once.
        if (channel == null || !channel.isInited()) {
            order.setPayResult(1);
            order.setReason("no pay channel " + order.getPayType());
            notifyPayResult(order);
            return;
        }
        // From here the channel owns the order and must report through notifyPayResult itself.
        channel.pay(CoreManager.getInstance().getActivity(), order);
    }

    public void notifyPayResult(PayOrder order) {
        LogUtil.debug("pay-delegate", "pay result " + order.getPayResult() + " order " + order.getOrderId());
        // The order is recorded before the game's callback runs, and is recorded even when no
        // callback is set.
        PayOrderStore.getInstance().record(order);
        if (payResultCallback != null) payResultCallback.onPayResult(order);
    }

    public void notifyPayClosed(PayOrder order) {
        // A closed payment is reported the same way as any other result.
        notifyPayResult(order);
    }

    private PayChannel marketChannel() {
        return getPayChannel(PayManagerNative.getMarketType());
    }

    public boolean isCertificationed() {
        PayChannel channel = marketChannel();
        return channel != null && channel.isCertificationed();
    }

    public void setCCertificationListener(CertificationListener listener) {
        certificationListener = listener;
    }

    /** Without the store's certification the listener hears the current state. */
    public void openCertification(CertificationListener callback) {
        CertificationListener listener = callback != null ? callback : certificationListener;
        PayChannel channel = marketChannel();
        // A null callback falls back to the listener from setCCertificationListener. When there is
        // no market channel or the channel declines, that listener hears isCertificationed, which
        // is false without a market channel. If both listeners are null, nothing is reported.
        if ((channel == null || !channel.openCertification(listener)) && listener != null) {
            listener.onResult(isCertificationed());
        }
    }

    public boolean isExitGame() {
        PayChannel channel = marketChannel();
        return channel != null && channel.isExitGame();
    }

    public void setGameExitCallback(Runnable callback) {
        gameExitCallback = callback;
    }

    public void setOpenExitGameCallback(Runnable callback) {
        openExitGameCallback = callback;
    }

    /** The store's exit dialog where it has one, else the game's own. */
    public void openExitGame() {
        if (isExitGame()) {
            // isExitGame has already shown that marketChannel is not null.
            marketChannel().openExitGame(gameExitCallback);
        } else if (openExitGameCallback != null) {
            // On this path the game's open callback runs, and gameExitCallback is not called.
            openExitGameCallback.run();
        }
    }

    public boolean isMoreGame() {
        PayChannel channel = marketChannel();
        return channel != null && channel.isMoreGame();
    }

    public void openMoreGame() {
        if (isMoreGame()) marketChannel().openMoreGame();
    }

    public void setvivoPrivilegeGame(Runnable callback) {
        PayChannel channel = marketChannel();
        // Without a market channel the callback is dropped and never runs.
        if (channel != null) channel.setvivoPrivilegeGame(callback);
    }

    /** Opens market://details?id=packageName; false when no app takes it. */
    public boolean openMarket(String packageName) {
        Context context = CoreManager.getInstance().getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // A non-activity context needs NEW_TASK to start an activity.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Checking resolution first means the method returns false, instead of throwing, when no
        // app handles market links.
        if (intent.resolveActivity(context.getPackageManager()) == null) return false;
        context.startActivity(intent);
        return true;
    }

    /** Opens the game's own store page. */
    public boolean openAppraise() {
        // Uses the running app's own package name.
        return openMarket(CoreManager.getInstance().getContext().getPackageName());
    }
}
