/*
 * Robolectric tests of the pay dialogs, driven both through PayStyleDialog directly and through
 * PayManager.showPayFailDialog. Results arrive as PayOrder objects that the pay result callback
 * adds to a queue. take() blocks until one comes, so each check on a result follows the action
 * that produces it. One test swaps in a Context whose Resources and LayoutInflater answer the V1
 * layout names with views built in code, to see the dialog work with a game's own layout.
 */
package com.brilavan.pay.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.libPay.manager.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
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

    /**
     * Casts the found view to TextView, so an id with no view or a view that is not a TextView
     * fails the test with an exception rather than an assertion.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void payStyleDialogShowsPriceDescriptionAndHint() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PayStyleDialog dialog = new PayStyleDialog(activity, 600, "60金币");
        dialog.setTitle("购买金币");
        dialog.setWxClickListener(v -> { });
        // The hint views already exist and are hidden as soon as the dialog is built, before
        // setGiftHint and show are called.
        assertEquals(View.GONE, dialog.findViewById(R.id.txt_youhui).getVisibility());
        // 0.15 is expected to appear as the 15% in the hint text checked below, that is 0.15 ×
        // 100.
        dialog.setGiftHint(0.15f);
        dialog.show();

        // A price of 600 is expected to be shown as 6.00元, that is 600 / 100 with two decimals.
        assertEquals("6.00元", text(dialog, R.id.txt_price));
        assertEquals("60金币", text(dialog, R.id.txt_desc));
        assertEquals("购买金币", text(dialog, R.id.title));
        assertEquals("微信,支付宝多送15%", text(dialog, R.id.txt_youhui));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.iv_youhui).getVisibility());
        // Only the channel that got a listener is expected to show: btnWx because of
        // setWxClickListener, while btnZfb, given no listener, stays hidden.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btnWx).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.btnZfb).getVisibility());
    }

    /**
     * A made-up layout id that getIdentifier hands out for pay_style_layout1 and that
     * StyleV1Inflater recognises; both places must use the same value.
     */
    private static final int STYLE_V1_LAYOUT = 1;
    /**
     * Order matters: the name at index i gets view id 100 + i, matching the view built at index i
     * in inflate. For example, pay_style_price is index 3, id 103, the second TextView.
     */
    private static final List<String> STYLE_V1_IDS = Arrays.asList("pay_style_content", "pay_style_title",
            "pay_style_name", "pay_style_price", "pay_style_aisle1", "pay_style_aisle2", "pay_style_close");

    /** Inflates a game's pay_style_layout1, built here in code; other layouts go to the real inflater. */
    private static class StyleV1Inflater extends LayoutInflater {
        private final LayoutInflater real;

        StyleV1Inflater(LayoutInflater real) {
            super(real.getContext());
            this.real = real;
        }

        @Override
        public LayoutInflater cloneInContext(Context context) {
            return new StyleV1Inflater(real.cloneInContext(context));
        }

        @Override
        public View inflate(int resource, ViewGroup root, boolean attach) {
            // Every other layout id is inflated by the real inflater as usual.
            if (resource != STYLE_V1_LAYOUT) return real.inflate(resource, root, attach);
            Context c = getContext();
            // The view types follow STYLE_V1_IDS in order: content, title, name, price, aisle1,
            // aisle2, close.
            View[] views = {new LinearLayout(c), new ImageView(c), new TextView(c), new TextView(c),
                    new LinearLayout(c), new LinearLayout(c), new ImageView(c)};
            RelativeLayout layout = new RelativeLayout(c);
            for (int i = 0; i < views.length; i++) {
                // 100 + i is the same id that getIdentifier returns for STYLE_V1_IDS.get(i).
                views[i].setId(100 + i);
                layout.addView(views[i]);
            }
            return layout;
        }
    }

    /** The activity as a game sees it that packages the V1 pay layout, which has no gift hint views. */
    private static Context withStyleV1(final Activity activity) {
        Resources base = activity.getResources();
        // Shares the activity's assets, metrics and configuration, so getIdentifier is the only
        // thing that differs from the activity's own resources.
        final Resources resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public int getIdentifier(String name, String defType, String defPackage) {
                if (name.equals("pay_style_layout1")) return STYLE_V1_LAYOUT;
                if (STYLE_V1_IDS.contains(name)) return 100 + STYLE_V1_IDS.indexOf(name);
                // Names not listed above fall through to the real lookup, so the dialog's other
                // resources still resolve.
                return super.getIdentifier(name, defType, defPackage);
            }
        };
        return new ContextWrapper(activity) {
            @Override
            public Resources getResources() {
                return resources;
            }

            @Override
            public Object getSystemService(String name) {
                Object service = super.getSystemService(name);
                // LayoutInflater.from(context) asks getSystemService for this service, so wrapping
                // the answer here reaches any code that inflates through this context.
                return LAYOUT_INFLATER_SERVICE.equals(name) ? new StyleV1Inflater((LayoutInflater) service) : service;
            }
        };
    }

    @Test
    public void payStyleV1TakesAGiftHintItHasNoViewsFor() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PayStyleDialog dialog = new PayStyleDialog(withStyleV1(activity), 600, "60金币");
        // The V1 layout has none of the gift hint views, so setGiftHint and show must cope without
        // them. The test expects no exception and the price in pay_style_price, id 103.
        dialog.setGiftHint(0.15f);
        dialog.show();
        assertEquals("6.00元", text(dialog, 100 + STYLE_V1_IDS.indexOf("pay_style_price")));
    }

    @Test
    public void payFailDialogOffersBothChannels() throws Exception {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PayManager.getInstance().setPayResultCallback(results::add);
        PayManager.getInstance().showPayFailDialog(activity, failedOrder());
        // The fail dialog is expected to be the latest dialog shown and to be open.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PayFailDialog && dialog.isShowing());

        // btnWx retries the order: the dialog closes, and the callback gets an order with pay type
        // 11 that keeps price 600 and user-7.
        dialog.findViewById(R.id.btnWx).performClick();
        assertFalse(dialog.isShowing());
        // take() waits for the callback with no time limit.
        PayOrder retried = results.take();
        assertEquals(11, retried.getPayType());
        assertEquals(600, retried.getPayPrice());
        assertEquals("user-7", retried.getUserData());

        PayOrder failed = failedOrder();
        // A second failed order is dismissed with wb_btn_cancel, which is expected to report pay
        // result 2 instead of a retry.
        PayManager.getInstance().showPayFailDialog(activity, failed);
        ShadowDialog.getLatestDialog().findViewById(R.id.wb_btn_cancel).performClick();
        assertEquals(2, results.take().getPayResult());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void payFailDialogWithOneChannelPaysThroughIt() throws Exception {
        // Starts from no singletons and skips joinCreate, then readies by hand only channel 10,
        // the failed order's pay type.
        dropSingletons();
        app().joinBase(app().getBaseContext()); // channels made, none ready
        PayDelegate.getInstance().getPayChannel(10).init(app());
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PayManager.getInstance().setPayResultCallback(results::add);

        PayManager.getInstance().showPayFailDialog(activity, failedOrder());
        // With one ready channel no dialog is expected; getLatestDialog is null because no dialog
        // was shown in this test.
        assertNull(ShadowDialog.getLatestDialog());
        // The order goes straight through channel 10 and keeps its pay id.
        PayOrder paid = results.take();
        assertEquals(10, paid.getPayType());
        assertEquals("1", paid.getPayId());
    }
}
