package com.brilavan.pay.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.libPay.manager.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import sdk.game.ui.activity.MainActivity;
import testutil.SdkTest;

public class PayDialogTest extends SdkTest {
    private final BlockingQueue<PayOrder> results = new LinkedBlockingQueue<PayOrder>();

    private static PayOrder failedOrder() {
        PayOrder order = new PayOrder();
        order.setPayId("1");
        order.setPayPrice(600);
        order.setPayType(10);
        order.setUserData("user-7");
        order.setPayResult(1);
        return order;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void payStyleDialogShowsPriceDescriptionAndHint() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PayStyleDialog dialog = new PayStyleDialog(activity, 600, "60金币");
        dialog.setTitle("购买金币");
        dialog.setWxClickListener(v -> { });
        assertEquals(View.GONE, dialog.findViewById(R.id.txt_youhui).getVisibility());
        dialog.setGiftHint(0.15f);
        dialog.show();

        assertEquals("6.00元", text(dialog, R.id.txt_price));
        assertEquals("60金币", text(dialog, R.id.txt_desc));
        assertEquals("购买金币", text(dialog, R.id.title));
        assertEquals("微信,支付宝多送15%", text(dialog, R.id.txt_youhui));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.iv_youhui).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btnWx).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.btnZfb).getVisibility());
    }

    @Test
    public void payFailDialogOffersBothChannels() throws Exception {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PayManager.getInstance().setPayResultCallback(results::add);
        PayManager.getInstance().showPayFailDialog(activity, failedOrder());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PayFailDialog && dialog.isShowing());

        dialog.findViewById(R.id.btnWx).performClick();
        assertFalse(dialog.isShowing());
        PayOrder retried = results.take();
        assertEquals(11, retried.getPayType());
        assertEquals(600, retried.getPayPrice());
        assertEquals("user-7", retried.getUserData());

        PayOrder failed = failedOrder();
        PayManager.getInstance().showPayFailDialog(activity, failed);
        ShadowDialog.getLatestDialog().findViewById(R.id.wb_btn_cancel).performClick();
        assertEquals(2, results.take().getPayResult());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void payFailDialogWithOneChannelPaysThroughIt() throws Exception {
        dropSingletons();
        app().joinBase(app().getBaseContext()); // channels made, none ready
        PayDelegate.getInstance().getPayChannel(10).init(app());
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PayManager.getInstance().setPayResultCallback(results::add);

        PayManager.getInstance().showPayFailDialog(activity, failedOrder());
        assertNull(ShadowDialog.getLatestDialog());
        PayOrder paid = results.take();
        assertEquals(10, paid.getPayType());
        assertEquals("1", paid.getPayId());
    }
}
