/*
 * Runs the example from start to end: building MainActivity has GameApplication join the SDK, then
 * fee item 1 is ordered for example-user, and the result, reason, price and trade id are printed.
 * It uses RobolectricTestRunner directly rather than SdkTest, so nothing is reset after it runs.
 */
package example;

import com.brilavan.pay.manager.PayDelegate;
import com.brilavan.pay.manager.PayManager;
import com.brilavan.pay.manager.PayOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sdk.game.ui.activity.MainActivity;

/** The example: the game starts, orders fee item 1 and prints what came back. */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    @Test
    public void orderOneItem() {
        Robolectric.buildActivity(MainActivity.class).setup();
        final PayOrder[] result = new PayOrder[1];
        PayManager.getInstance().setPayResultCallback(new PayDelegate.PayResultCallback() {
            @Override
            public void onPayResult(PayOrder order) {
                result[0] = order;
            }
        });
        PayManager.getInstance().orderPay("1", "example-user");
        // result[0] is read right after orderPay returns, so the callback must have run within
        // that call.
        System.out.println("pay result: " + result[0].getPayResult() + " (" + result[0].getReason() + ")"
                + ", price: " + result[0].getPayPrice() + ", trade id: " + result[0].getTradeId());
    }
}
