/*
 * Converts dp to pixels by the display density, rounding to the nearest pixel; for example, 10 dp
 * at density 2.75 gives 27.5, which rounds to 28.
 */
package com.brilavan.core.common.screen;

import android.content.Context;

public class DisplayUtil {
    public static int dp2px(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
