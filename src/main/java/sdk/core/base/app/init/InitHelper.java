/*
 * Passes PayManager whatever context CoreManager holds when init is called.
 */
package sdk.core.base.app.init;

import com.brilavan.pay.manager.PayManager;

import sdk.core.manager.CoreManager;

public class InitHelper {
    /** Initialises the pay module. */
    public static void init() {
        PayManager.getInstance().init(CoreManager.getInstance().getContext());
    }
}
